// Stand-in for Curios 5's IDynamicStackHandler: only what this mod calls, and the player putting an item in.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

/** The stacks of one slot type. */
public interface IDynamicStackHandler {

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);

    /**
     * Puts the stack in the slot, as the player does in the Curios screen: only an item the slot type's item tag
     * lists, into an empty slot. Returns what is left over: the stack itself when it does not go in.
     */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);
}
