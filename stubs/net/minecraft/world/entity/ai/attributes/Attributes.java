// Stand-in for Minecraft's Attributes: the attributes this mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {

    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20.0);
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 2.0);

    private Attributes() {
    }
}
