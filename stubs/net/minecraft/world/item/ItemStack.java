// Stand-in for Minecraft's ItemStack: an item, a count, its NBT tag and its enchantment levels (Forge's getEnchantmentLevel).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {

    /** EMPTY: no item */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** getItem; null for the empty stack */
    public Item m_41720_() {
        return item;
    }

    /** getOrCreateTag: the stack's tag, made empty on first use */
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return m_41619_() ? 0 : enchantments.getOrDefault(enchantment, 0);
    }

    /** Enchants the stack, as an enchanting table or an anvil does. */
    public void enchant(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }
}
