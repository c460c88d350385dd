// Stand-in for DMZ's StatsProvider: only what this mod calls.
package com.dragonminez.common.stats;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Holds one player's StatsData and exposes it as StatsCapability.INSTANCE; saved with the player. */
public class StatsProvider implements ICapabilitySerializable<CompoundTag> {

    public static final ResourceLocation ID = new ResourceLocation("dragonminez", "stats");

    private final StatsData data;
    private final LazyOptional<StatsData> optional;

    public StatsProvider() {
        this(null);
    }

    /** The stats of that player. */
    public StatsProvider(Player player) {
        this.data = new StatsData(player);
        this.optional = LazyOptional.of(() -> data);
    }

    /** The entity's capability of that type, empty when the entity has none. */
    public static <T> LazyOptional<T> get(Capability<T> capability, Entity entity) {
        return entity.getCapability(capability);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return StatsCapability.INSTANCE.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.save();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.load(tag);
    }
}
