// Stand-in for DMZ's AttackHand: only what this mod calls.
package com.dragonminez.common.combat.player;

import com.dragonminez.common.combat.weapon.WeaponAttributes;

import net.minecraft.world.item.ItemStack;

/** One combo slot: the attack swung, where the combo stands, whether the off hand swings it, and with what. */
public record AttackHand(WeaponAttributes.Attack attack, ComboState comboState, boolean isOffHand,
                         WeaponAttributes attributes, ItemStack itemStack) {

    /** A combo slot as a combo is set up, before it is swung with an item. */
    public AttackHand(WeaponAttributes.Attack attack, boolean isOffHand) {
        this(attack, null, isOffHand, null, ItemStack.f_41583_);
    }
}
