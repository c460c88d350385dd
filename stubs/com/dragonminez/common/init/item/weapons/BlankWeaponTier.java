// Stand-in for DMZ's BlankWeaponTier: a Tier made of plain values; nothing this mod runs reads them.
package com.dragonminez.common.init.item.weapons;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public class BlankWeaponTier implements Tier {

    public BlankWeaponTier(int uses, float speed, float attackDamageBonus, int level, int enchantmentValue, Ingredient repairIngredient) {
    }
}
