/*
 * Registers a StrikeExtrasData capability on the Forge event bus, attaches it to players, and
 * carries it over when a player entity is replaced. Forge fills INSTANCE through the capability
 * token, registration declares the data class, and attachment adds a StrikeExtrasProvider to each
 * player that lacks one. On clone, the new player's data is overwritten with the old player's. get
 * wraps the entity lookup and yields an empty LazyOptional where nothing is attached.
 */
package com.dalvovo.strike.creator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dalvovo")
public final class StrikeExtrasCapability {

    public static final Capability<StrikeExtrasData> INSTANCE = CapabilityManager.get(new CapabilityToken<>() { });

    private StrikeExtrasCapability() {
    }

    public static LazyOptional<StrikeExtrasData> get(Entity entity) {
        return entity.getCapability(INSTANCE);
    }

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(StrikeExtrasData.class);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // The isPresent check skips players that already carry the capability, so the same
        // provider id is not added twice.
        if (event.getObject() instanceof Player player && !get(player).isPresent()) {
            event.addCapability(StrikeExtrasProvider.ID, new StrikeExtrasProvider());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        Player fresh = event.getEntity();
        // The old player's capabilities may already be invalidated when the clone event fires.
        // reviveCaps makes them readable for the copy, and invalidateCaps closes them again
        // afterward.
        original.reviveCaps();
        get(fresh).ifPresent(newData -> get(original).ifPresent(newData::copyFrom));
        original.invalidateCaps();
    }
}
