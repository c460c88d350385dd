// Stand-in for Minecraft's EnchantmentHelper: an entity's level of an enchantment, from the items it holds.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public final class EnchantmentHelper {

    private EnchantmentHelper() {
    }

    /** getEnchantmentLevel: the levels of the enchantment on the entity's items, summed */
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int level = 0;
        for (InteractionHand hand : InteractionHand.values()) {
            level += entity.getItemInHand(hand).getEnchantmentLevel(enchantment);
        }
        return level;
    }
}
