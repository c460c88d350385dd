/*
 * Registers a StrikeUnlockData capability on the Forge event bus, attaches it to players, and
 * carries it across a player clone. Forge fills INSTANCE through the capability token,
 * registration declares the data class, and attachment adds a StrikeUnlockProvider to each player
 * without one. On clone, the new player's used origins are replaced by the old player's. get wraps
 * the entity lookup and yields an empty LazyOptional where nothing is attached.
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
public final class StrikeUnlockCapability {

    public static final Capability<StrikeUnlockData> INSTANCE = CapabilityManager.get(new CapabilityToken<>() { });

    private StrikeUnlockCapability() {
    }

    public static LazyOptional<StrikeUnlockData> get(Entity entity) {
        return entity.getCapability(INSTANCE);
    }

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(StrikeUnlockData.class);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Skipping players that already have the capability keeps the provider id from being added
        // twice.
        if (event.getObject() instanceof Player player && !get(player).isPresent()) {
            event.addCapability(StrikeUnlockProvider.ID, new StrikeUnlockProvider());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        Player fresh = event.getEntity();
        // reviveCaps lets the old player's capability be read even if it was invalidated on
        // removal, and invalidateCaps after the copy closes it again.
        original.reviveCaps();
        get(fresh).ifPresent(newData -> get(original).ifPresent(newData::copyFrom));
        original.invalidateCaps();
    }
}
