/*
 * Forge asks getCapability for the data and calls serializeNBT and deserializeNBT to save and
 * restore it. All three reach the one StrikeUnlockData object, which is created with the provider
 * and never replaced.
 */
package com.dalvovo.strike.creator;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Holds one player's StrikeUnlockData and exposes it as StrikeUnlockCapability.INSTANCE; saved with the player.
 */
public class StrikeUnlockProvider implements ICapabilitySerializable<CompoundTag> {

    public static final ResourceLocation ID = new ResourceLocation("dalvovo", "strike_unlock");

    private final StrikeUnlockData data = new StrikeUnlockData();
    private final LazyOptional<StrikeUnlockData> optional = LazyOptional.of(() -> data);

    public StrikeUnlockProvider() {
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The side is ignored, and a capability other than StrikeUnlockCapability.INSTANCE gets an
        // empty optional.
        return StrikeUnlockCapability.INSTANCE.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.save();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Loads into the existing object rather than a new one, so optionals handed out earlier
        // see the loaded values.
        data.load(tag);
    }
}
