// Stand-in for Minecraft's Items: the vanilla items this mod names.
package net.minecraft.world.item;

public final class Items {

    public static final Item f_42417_ = new Item(new Item.Properties());

    private Items() {
    }
}
