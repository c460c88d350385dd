/*
 * Ties MenuIntroData to players through Forge's capability system. It registers the data type,
 * attaches a provider to each player entity, and copies the flags from the old player to the new
 * one when a player is cloned. The get method wraps the lookup; for an entity without the provider
 * it returns an empty LazyOptional.
 */
package com.dalvovo.menu;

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

/**
 * Registers, attaches and copies on clone the per-player menu intro flags capability.
 */
@Mod.EventBusSubscriber(modid = "dalvovo")
public final class MenuIntroCapability {

    /**
     * The handle is resolved from the anonymous token's generic type, so it refers to the
     * MenuIntroData capability registered below.
     */
    public static final Capability<MenuIntroData> INSTANCE = CapabilityManager.get(new CapabilityToken<>() {
    });

    private MenuIntroCapability() {
    }

    public static LazyOptional<MenuIntroData> get(Entity entity) {
        return entity.getCapability(INSTANCE);
    }

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(MenuIntroData.class);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the provider, and only when no MenuIntroData is present yet, so a
        // repeated attach for the same entity does not add a second one.
        if (event.getObject() instanceof Player player && !get(player).isPresent()) {
            event.addCapability(MenuIntroProvider.ID, new MenuIntroProvider());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The original player's capabilities are invalidated before cloning, so revive them
        // briefly to copy the flags onto the new player.
        Player original = event.getOriginal();
        Player fresh = event.getEntity();
        original.reviveCaps();
        get(fresh).ifPresent(data -> get(original).ifPresent(data::copyFrom));
        // The original's capabilities are invalidated again after copying, which returns it to the
        // state it arrived in.
        original.invalidateCaps();
    }
}
