// Stand-in for Minecraft's Item: an item type with its properties.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

/**
 * Keeps only the stack size of its properties, unlike Minecraft's Item.
 */
public class Item implements ItemLike {

    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public static class Properties {

        int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
