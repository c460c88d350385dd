/*
 * Temporarily triples the playback speed of a player's GeckoLib dash_controller and later sets it
 * back to 1.0. boost resolves the player and controller, sets the speed and schedules a countdown.
 * Each END-phase client tick decrements every countdown and resets the speed for those that reach
 * 0. Both paths find the player through mc.f_91073_ and the controller through the player's
 * animatable cache.
 */
package com.dalvovo.strike.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;

/**
 * Acelera temporalmente el controller de dash de un jugador y lo restaura
 * a velocidad normal pasados {@code RESET_TICKS} ticks de cliente.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", value = Dist.CLIENT)
public final class StrikeEvasionSpeedHandler {

    private static final String CONTROLLER_NAME = "dash_controller";

    /** Ticks que se mantiene la velocidad x3 antes de volver a x1. */
    private static final int RESET_TICKS = 12;

    /**
     * Maps player UUID to client ticks left before resetting; a new boost restarts the count at 12
     * rather than adding to it.
     */
    private static final Map<UUID, Integer> pendingResets = new ConcurrentHashMap<>();

    private StrikeEvasionSpeedHandler() {}

    /**
     * Pone el controller de dash del jugador a velocidad x3 y programa su restauración.
     */
    public static void boost(UUID playerId) {
        AbstractClientPlayer player = resolvePlayer(playerId);
        // If the player or its controller cannot be resolved, nothing is scheduled.
        if (player == null) return;

        AnimationController<?> controller = getDashController(player);
        if (controller == null) return;

        controller.setAnimationSpeed(3.0);
        pendingResets.put(playerId, RESET_TICKS);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || pendingResets.isEmpty()) return;

        // Decrement first, then remove: boost sets 12, so the reset runs on the 12th END-phase
        // tick after it.
        pendingResets.replaceAll((uuid, ticksLeft) -> ticksLeft - 1);
        pendingResets.entrySet().removeIf(entry -> {
            if (entry.getValue() > 0) return false;
            // The entry is removed even if resetSpeed can no longer find the player or controller.
            resetSpeed(entry.getKey());
            return true;
        });
    }

    private static void resetSpeed(UUID playerId) {
        AbstractClientPlayer player = resolvePlayer(playerId);
        if (player == null) return;
        AnimationController<?> controller = getDashController(player);
        if (controller != null) controller.setAnimationSpeed(1.0);
    }

    private static AbstractClientPlayer resolvePlayer(UUID playerId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;
        Player player = mc.f_91073_.m_46003_(playerId);
        return player instanceof AbstractClientPlayer acp ? acp : null;
    }

    private static AnimationController<?> getDashController(AbstractClientPlayer player) {
        // Only players whose class implements GeoAnimatable can have a dash controller; a missing
        // cache, manager or controller yields null.
        if (!(player instanceof GeoAnimatable animatable)) return null;
        AnimatableInstanceCache cache = animatable.getAnimatableInstanceCache();
        if (cache == null) return null;
        // The manager is looked up by the player's m_19879_ value, and the cast to GeoAnimatable
        // is unchecked.
        @SuppressWarnings("unchecked")
        AnimatableManager<GeoAnimatable> manager =
                (AnimatableManager<GeoAnimatable>) cache.getManagerForId(player.m_19879_());
        if (manager == null) return null;
        return manager.getAnimationControllers().get(CONTROLLER_NAME);
    }

}
