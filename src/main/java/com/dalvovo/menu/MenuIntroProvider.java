/*
 * Forge asks getCapability for the data and calls serializeNBT and deserializeNBT to save and
 * restore it. All three reach the same MenuIntroData object, which is created with the provider
 * and never replaced.
 */
package com.dalvovo.menu;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Holds one player's MenuIntroData and exposes it as MenuIntroCapability.INSTANCE; saved with the player.
 */
public class MenuIntroProvider implements ICapabilitySerializable<CompoundTag> {

    public static final ResourceLocation ID = new ResourceLocation("dalvovo", "menu_intro");

    private final MenuIntroData data = new MenuIntroData();
    private final LazyOptional<MenuIntroData> optional = LazyOptional.of(() -> data);

    public MenuIntroProvider() {
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The side is ignored, and any capability other than MenuIntroCapability.INSTANCE gets an
        // empty optional.
        return MenuIntroCapability.INSTANCE.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.save();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Loads into the existing object, so optionals handed out earlier still see the loaded
        // values.
        data.load(tag);
    }
}
