// Stand-in for Minecraft's DamageSource: a damage type and the entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {

    private final String type;
    private final Entity attacker;

    public DamageSource(String type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    /** getEntity: the entity responsible, or null */
    public Entity m_7639_() {
        return attacker;
    }

    /** getMsgId: the damage type's name */
    public String m_19385_() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }
}
