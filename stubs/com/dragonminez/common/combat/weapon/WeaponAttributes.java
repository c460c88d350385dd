// Stand-in for DMZ's WeaponAttributes: only what this mod calls.
package com.dragonminez.common.combat.weapon;

public class WeaponAttributes {

    private WeaponAttributes() {
    }

    /** One swing of a melee combo, played with the named animation. */
    public record Attack(String animation) {
    }
}
