/*
 * Forge asks getCapability for the data and calls serializeNBT and deserializeNBT to save and
 * restore it. All three reach the one StrikeExtrasData object, which is created with the provider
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
 * Holds one player's StrikeExtrasData and exposes it as StrikeExtrasCapability.INSTANCE; saved with the player.
 */
public class StrikeExtrasProvider implements ICapabilitySerializable<CompoundTag> {

    /**
     * The same name, dalvovo:strike_extras, is the key the per-player test finds in a saved
     * player's ForgeCaps tag.
     */
    public static final ResourceLocation ID = new ResourceLocation("dalvovo", "strike_extras");

    private final StrikeExtrasData data = new StrikeExtrasData();
    private final LazyOptional<StrikeExtrasData> optional = LazyOptional.of(() -> data);

    public StrikeExtrasProvider() {
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The side is ignored, and any other capability gets an empty optional.
        return StrikeExtrasCapability.INSTANCE.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.save();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Loads into the existing object, so optionals handed out earlier see the loaded values.
        data.load(tag);
    }
}
