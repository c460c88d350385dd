/*
 * Holds server-side state for strike clashes: a list of running clashes and two UUID-keyed
 * countdown maps, one for delayed reward strikes and one for delayed animation stops. startClash
 * adds a clash, and registerPress routes a participant's press to it. On every END server tick the
 * manager advances StrikeStartDelayManager, fires reward strikes and stop packets whose countdown
 * ran out, then ticks each clash and drops the ones whose tick returns true. While a UUID belongs
 * to any clash, attacks on or by that entity are cancelled. On logout the player's queued entries
 * and delays are cleared, and their clashes are force-ended.
 */
package com.dalvovo.strike;

import com.dalvovo.config.DMZCompatConfig;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.TriggerAnimationS2C;
import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Manages every active strike clash. Owns the list of running clashes, ticks each one, cancels
 * attacks involving the participants, fires queued reward strikes and animation stops, and cleans
 * up clashes when a player disconnects mid-clash.
 *
 * All clash work happens on the server tick END phase.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StrikeClashManager {
    /**
     * Copy-on-write iteration works on a snapshot, so adding a clash while a loop is running
     * cannot throw. Finished clashes are collected first and removed after the loop.
     */
    private static final List<StrikeClash> ACTIVE_CLASHES = new CopyOnWriteArrayList<>();

    /**
     * The countdown is decremented before it is tested, so 3 fires on the third END tick after
     * queueing.
     */
    private static final int REWARD_STRIKE_DELAY_TICKS = 3;
    /**
     * Maps UUID to ticks remaining. Re-queueing the same UUID overwrites its countdown instead of
     * adding a second strike.
     */
    private static final Map<UUID, Integer> PENDING_REWARD_STRIKES = new HashMap<>();
    private static final Map<UUID, Integer> PENDING_ANIMATION_STOPS = new HashMap<>();
    /**
     * A value of 1 makes the stop packet go out on the very next END tick.
     */
    private static final int ANIMATION_STOP_DELAY_TICKS = 1;

    private StrikeClashManager() {}

    /** Starts a clash between two participants. No-op when the subsystem is disabled. */
    public static void startClash(ServerPlayer playerA, String techniqueIdA, double powerA,
                                  LivingEntity entityB, String techniqueIdB, double powerB) {
        // When the subsystem is off, no clash is recorded and neither side gets the message.
        if (!DMZCompatConfig.isEnabled("strikeClash")) return;
        StrikeClashParticipant a = new StrikeClashParticipant(playerA, techniqueIdA, powerA);
        StrikeClashParticipant b = new StrikeClashParticipant(entityB, techniqueIdB, powerB);
        ACTIVE_CLASHES.add(new StrikeClash(a, b));
        playerA.m_213846_(Component.m_237113_("Strike clash! Press your strike key rapidly!"));
        // Only the first side is typed as a player, so the second side is messaged only when it is
        // one.
        if (entityB instanceof ServerPlayer playerB) {
            playerB.m_213846_(Component.m_237113_("Strike clash! Press your strike key rapidly!"));
        }
    }

    /**
     * Linear scan of all clashes. Attack events call this up to twice per attack.
     */
    public static boolean isClashing(UUID id) {
        for (StrikeClash clash : ACTIVE_CLASHES) {
            if (clash.involves(id)) return true;
        }
        return false;
    }

    /** Applies a strike press to the clash the presser is part of, if any. */
    public static void registerPress(UUID presserId) {
        // Only the first clash that involves the presser receives the press. The loop returns
        // right after it.
        for (StrikeClash clash : ACTIVE_CLASHES) {
            if (clash.involves(presserId)) {
                clash.applyPress(presserId);
                return;
            }
        }
    }

    /** Queues a reward strike for the winner after a short delay. */
    public static void queueRewardStrike(ServerPlayer winner) {
        PENDING_REWARD_STRIKES.put(winner.m_20148_(), REWARD_STRIKE_DELAY_TICKS);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Advance pending strike-start delays.
        StrikeStartDelayManager.tick();

        if (!PENDING_REWARD_STRIKES.isEmpty()) {
            // Ready keys are gathered first because removing from a HashMap while iterating its
            // entrySet would throw. setValue on an entry is allowed.
            List<UUID> ready = new ArrayList<>();
            for (Map.Entry<UUID, Integer> entry : PENDING_REWARD_STRIKES.entrySet()) {
                // Trace: 3 becomes 2, then 1, then 0, and fires on the third tick.
                int remaining = entry.getValue() - 1;
                if (remaining <= 0) {
                    ready.add(entry.getKey());
                } else {
                    entry.setValue(remaining);
                }
            }
            for (UUID id : ready) {
                PENDING_REWARD_STRIKES.remove(id);
                // The entry is already removed, so an offline or failing winner is skipped for
                // good and never retried.
                ServerPlayer winner = findOnlinePlayer(id);
                if (winner != null && winner.m_6084_()) {
                    // The bypass is registered immediately before the strike request, so it is
                    // already in place when requestStrike runs.
                    StrikeStartDelayManager.bypassNext(id);
                    StrikeAttackHandler.requestStrike(winner, 0);
                }
            }
        }

        if (!PENDING_ANIMATION_STOPS.isEmpty()) {
            List<UUID> ready = new ArrayList<>();
            for (Map.Entry<UUID, Integer> entry : PENDING_ANIMATION_STOPS.entrySet()) {
                int remaining = entry.getValue() - 1;
                if (remaining <= 0) {
                    ready.add(entry.getKey());
                } else {
                    entry.setValue(remaining);
                }
            }
            // The same countdown pattern as the reward strikes, but it ends in a stop-animation
            // packet sent to the player and to those tracking them.
            for (UUID id : ready) {
                PENDING_ANIMATION_STOPS.remove(id);
                ServerPlayer target = findOnlinePlayer(id);
                if (target != null) {
                    NetworkHandler.sendToTrackingEntityAndSelf(new TriggerAnimationS2C(
                            target.m_20148_(), TriggerAnimationS2C.AnimationType.KI_ANIMATION_STOP, 0), target);
                }
            }
        }

        // Clashes are ticked after both queues, so anything queued during these ticks is first
        // counted down on the next END tick.
        if (ACTIVE_CLASHES.isEmpty()) return;
        List<StrikeClash> finished = new ArrayList<>();
        for (StrikeClash clash : ACTIVE_CLASHES) {
            // tick returning true marks the clash as finished.
            if (clash.tick()) finished.add(clash);
        }
        ACTIVE_CLASHES.removeAll(finished);
    }

    /** Cancels any attack that targets (or originates from) a clash participant. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        // The victim is checked first. One match in either direction is enough to cancel the
        // attack.
        if (isClashing(victim.m_20148_())) {
            event.setCanceled(true);
            return;
        }
        // The source may have no entity, so null is checked before the lookup.
        Entity attacker = event.getSource().m_7639_();
        if (attacker != null && isClashing(attacker.m_20148_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only server players carry queue entries to clear.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.m_20148_();
        // Removing the entries here means nothing fires for this UUID later, even if the player
        // reconnects before the countdown ends.
        PENDING_REWARD_STRIKES.remove(id);
        PENDING_ANIMATION_STOPS.remove(id);
        StrikeStartDelayManager.cancelFor(id);
        List<StrikeClash> finished = new ArrayList<>();
        for (StrikeClash clash : ACTIVE_CLASHES) {
            if (clash.involves(id)) {
                // The whole clash is ended, which also releases the opponent. The clash gets a
                // forceEnd call before it is dropped from the list.
                clash.forceEnd();
                finished.add(clash);
            }
        }
        ACTIVE_CLASHES.removeAll(finished);
    }

    public static void queueAnimationStop(ServerPlayer player) {
        PENDING_ANIMATION_STOPS.put(player.m_20148_(), ANIMATION_STOP_DELAY_TICKS);
    }

    /**
     * Returns null when no server is running or the UUID is not on the player list.
     */
    private static ServerPlayer findOnlinePlayer(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server != null ? server.m_6846_().m_11259_(id) : null;
    }
}
