// Stand-in for Minecraft's CreativeModeTab: only its type, for tab keys.
package net.minecraft.world.item;

public class CreativeModeTab {
}
