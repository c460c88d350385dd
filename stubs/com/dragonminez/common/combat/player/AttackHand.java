// Stand-in for DMZ's AttackHand: only what this mod calls.
package com.dragonminez.common.combat.player;

import com.dragonminez.common.combat.weapon.WeaponAttributes;

/** One combo slot: the attack swung and whether the off hand swings it. */
public record AttackHand(WeaponAttributes.Attack attack, boolean isOffHand) {
}
