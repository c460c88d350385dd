/*
 * On a form change, a stack form change, login or respawn, one attribute modifier is stripped from
 * the player's max-poise attribute. All four handlers pass the player to cleanup. cleanup does
 * nothing when the player is null or has no max-poise attribute instance.
 */
package com.dalvovo.events;

import com.dragonminez.common.events.DMZEvent;
import com.dragonminez.common.init.MainAttributes;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Removes the form/stack poise scaling modifier from a player's max poise
 * attribute on every form change, stack form change, login and respawn.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PoiseFormScalingHandler {

    /**
     * The modifier is found by this fixed UUID alone, so changing it would leave modifiers added
     * under the old value in place.
     */
    private static final UUID POISE_FORM_SCALING_UUID = UUID.fromString("8f2c9a6e-2b7a-4b7a-9f0a-6b2f6a2b6a2b");

    @SubscribeEvent
    public static void onFormChange(DMZEvent.FormChangeEvent event) {
        cleanup(event.getPlayer());
    }

    @SubscribeEvent
    public static void onStackFormChange(DMZEvent.StackFormChangeEvent event) {
        cleanup(event.getPlayer());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Login and respawn events carry a general entity, so only a ServerPlayer is passed on to
        // cleanup.
        if (event.getEntity() instanceof ServerPlayer player) {
            cleanup(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cleanup(player);
        }
    }

    private static void cleanup(ServerPlayer player) {
        // The form-change events pass their player straight through, so a null player is tolerated
        // here.
        if (player == null) return;
        AttributeInstance instance = player.m_21051_(MainAttributes.MAX_POISE.get());
        if (instance == null) return;
        instance.m_22120_(POISE_FORM_SCALING_UUID);
    }
}
