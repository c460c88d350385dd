// Stand-in for Minecraft's CreativeModeTabs: the keys of the tabs this mod fills.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {

    public static final ResourceKey<CreativeModeTab> f_256797_ = ResourceKey.create(new ResourceLocation("minecraft", "combat"));

    private CreativeModeTabs() {
    }
}
