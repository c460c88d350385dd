// Stand-in for DMZ's MainDamageTypes: only what this mod calls.
package com.dragonminez.common.init;

import net.minecraft.world.damagesource.DamageSource;

/** DMZ's damage types; a strike attack's hits are of STRIKE_ATTACK. */
public final class MainDamageTypes {

    public static final String STRIKE_ATTACK = "dragonminez.strike_attack";

    private MainDamageTypes() {
    }

    /** Whether the damage is a strike attack's hit. */
    public static boolean isStrikeAttackDamage(DamageSource source) {
        return source != null && STRIKE_ATTACK.equals(source.m_19385_());
    }
}
