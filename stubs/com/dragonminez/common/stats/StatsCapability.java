// Stand-in for DMZ's StatsCapability: only what this mod calls.
package com.dragonminez.common.stats;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** DMZ's per-player stats capability, attached to every player. */
@Mod.EventBusSubscriber(modid = "dragonminez")
public final class StatsCapability {

    public static final Capability<StatsData> INSTANCE = CapabilityManager.get(new CapabilityToken<>() { });

    private StatsCapability() {
    }

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(StatsData.class);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player player && !player.getCapability(INSTANCE).isPresent()) {
            event.addCapability(StatsProvider.ID, new StatsProvider(player));
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        Player fresh = event.getEntity();
        original.reviveCaps();
        fresh.getCapability(INSTANCE).ifPresent(newData -> original.getCapability(INSTANCE).ifPresent(newData::copyFrom));
        original.invalidateCaps();
    }
}
