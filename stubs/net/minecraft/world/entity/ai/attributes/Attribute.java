// Stand-in for Minecraft's Attribute: a named value with a default, found again by its id when an entity loads.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Attribute {

    private static final Map<String, Attribute> BY_ID = new ConcurrentHashMap<>();

    private final String id;
    private final double defaultValue;

    public Attribute(String id, double defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
        BY_ID.put(id, this);
    }

    /** The attribute made under that id, or null (the game's attribute registry). */
    public static Attribute byId(String id) {
        return BY_ID.get(id);
    }

    public double m_22082_() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return id;
    }
}
