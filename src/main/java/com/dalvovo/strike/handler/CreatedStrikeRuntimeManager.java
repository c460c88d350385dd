package com.dalvovo.strike.handler;

import com.dalvovo.mixin.strike.ActiveStrikeAccessor;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.creator.StrikeExtrasData;
import com.dalvovo.strike.registry.AssembledStrikeStep;
import com.dalvovo.strike.registry.CreatedAttackAssembly;
import com.dalvovo.strike.registry.StrikeComponentDescriptor;
import com.dalvovo.strike.runtime.StrikeSequenceRuntime;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Per-player orchestration layer over {@link StrikeSequenceRuntime}: starts, ticks and finishes created
 * attack runs, and exposes {@link #lastFinishInfo()} describing the most recently finished run.
 */
public final class CreatedStrikeRuntimeManager {

    /**
     * Result of one {@link #tick} call.
     */
    public enum Outcome {
        /** No tracked run for this player and no created attack to start this tick */
        NOT_HANDLED,
        /** A run is in progress for this player (started this tick or earlier) and still isn't finished */
        HANDLED,
        /**
         * The run that was in progress ended this tick (completed normally, or its target or the player
         * died) - callers can react via {@link #lastFinishInfo()}
         */
        FINISHED
    }

    /**
     * What just ended, and against what: the target, its id, the technique id and its cooldown.
     */
    public static final class FinishInfo {
        /** Nullable - may already be dead or unloaded when this is read */
        public final LivingEntity target;
        public final UUID targetId;
        public final String techniqueId;
        public final int cooldownTicks;

        private FinishInfo(LivingEntity target, UUID targetId, String techniqueId, int cooldownTicks) {
            this.target = target;
            this.targetId = targetId;
            this.techniqueId = techniqueId;
            this.cooldownTicks = cooldownTicks;
        }
    }

    /** Per-player tracking - the manager owns its own entries rather than threading state through the mixin */
    private static final Map<UUID, Running> RUNNING = new ConcurrentHashMap<>();

    /** Updated each time a run finishes - read by a caller reacting to a FINISHED outcome */
    private static FinishInfo lastFinishInfo;

    private CreatedStrikeRuntimeManager() {}

    /**
     * @return the assembled steps list for the given techniqueId, null if ineligible
     */
    private static List<AssembledStrikeStep> resolveSteps(ServerPlayer player, String techniqueId) {
        // A missing capability, no extra data for the technique, or an empty assembly all map to
        // null. Callers treat every one of these as "not a created attack".
        return StrikeExtrasCapability.get(player)
                .map(extras -> {
                    StrikeAttackExtraData ext = extras.get(techniqueId);
                    if (ext == null) {
                        return List.<AssembledStrikeStep>of();
                    }
                    return CreatedAttackAssembly.getOrAssemble(
                            techniqueId, ext.getSnippetAnimationIds(),
                            ext.getComboKiMoveRole(), ext.getComboKiMoveId());
                })
                .filter(steps -> !steps.isEmpty())
                .orElse(null);
    }

    /**
     * One player tick of orchestration: either starts a new run (only when {@code activeObj} is an
     * {@link ActiveStrikeAccessor} whose techniqueId resolves to a created-attack assembly, and a target is
     * given), continues a tracked run, or both at once for the attack's first server tick.
     *
     * @param target   this tick's current target - null means the attack is no longer tracking one
     */
    public static Outcome tick(ServerPlayer player, LivingEntity target, Object activeObj) {
        UUID playerId = player.m_20148_();
        // Each player has at most one run. activeObj is consulted only when starting a run; a
        // tracked run continues whatever activeObj is.
        Running running = RUNNING.get(playerId);

        if (running == null) {
            if (!(activeObj instanceof ActiveStrikeAccessor active)) {
                return Outcome.NOT_HANDLED;
            }
            List<AssembledStrikeStep> steps = resolveSteps(player, active.dalvovo$techniqueId());
            if (steps == null || target == null) {
                return Outcome.NOT_HANDLED;
            }
            CreatedStrikeSequenceHandler handler = new CreatedStrikeSequenceHandler(player, target, active);
            // Resolve this technique's cosmetic overrides and broadcast them to tracking clients.
            StrikeExtrasData extrasData = StrikeExtrasCapability.get(player).orElse(null);
            // A missing capability gives a null extra, and start() sends nothing for null.
            StrikeAttackExtraData extra = extrasData == null ? null
                    : extrasData.get(active.dalvovo$techniqueId());
            StrikeCosmeticOverrideBroadcaster.start(player, extra);
            // A combo ki propeller opener starts its separation before the first step runs.
            if (!steps.isEmpty() && steps.get(0).getSnippet().getMechanism()
                    == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_PROPELLER) {
                handler.beginPropellerSeparation();
            }
            // The target captured here is the one at start. FinishInfo reports it, not the target
            // passed on later ticks.
            running = new Running(new StrikeSequenceRuntime(steps, handler), target, active, handler);
            RUNNING.put(playerId, running);
        }

        // End the run if its target or the player is gone, otherwise tick it.
        if (target == null || !target.m_6084_() || !player.m_6084_()) {
            // Release any hold the handler still owns before discarding the run.
            running.handler.forceReleaseHold();
            StrikeCosmeticOverrideBroadcaster.clear(player);
            return finish(playerId, running);
        }
        // false from the runtime means the sequence has completed.
        boolean stillRunning = running.runtime.tick();
        if (!stillRunning) {
            StrikeCosmeticOverrideBroadcaster.clear(player);
            return finish(playerId, running);
        }
        return Outcome.HANDLED;
    }

    /**
     * Most recent finished run's hand-off - only meaningful to read immediately after a
     * {@link Outcome#FINISHED} return. Null until the first finish happens.
     */
    public static FinishInfo lastFinishInfo() {
        return lastFinishInfo;
    }

    /**
     * Removing the entry first means isTracking is already false when the caller reacts to
     * FINISHED.
     */
    private static Outcome finish(UUID playerId, Running running) {
        RUNNING.remove(playerId);
        // lastFinishInfo is a single static shared by all players and overwritten by every finish.
        // Read it straight after the FINISHED return it belongs to.
        lastFinishInfo = new FinishInfo(running.target, running.active.dalvovo$targetId(),
                running.active.dalvovo$techniqueId(), running.active.dalvovo$cooldownTicks());
        return Outcome.FINISHED;
    }

    /**
     * True from the tick a run starts until the tick it finishes.
     */
    public static boolean isTracking(UUID playerId) {
        return RUNNING.containsKey(playerId);
    }

    /**
     * Returns the armor-pen value of the currently-running created attack for {@code player}, or 0 when
     * none is running.
     */
    public static int getActiveArmorPen(ServerPlayer player) {
        Running running = RUNNING.get(player.m_20148_());
        if (running == null) {
            return 0;
        }
        String techniqueId = running.active.dalvovo$techniqueId();
        // A one-element array because the lambda cannot assign a local. It stays 0 when the
        // capability or this technique's extra data is absent.
        int[] pen = new int[1];
        StrikeExtrasCapability.get(player).ifPresent(extras -> {
            StrikeAttackExtraData extra = extras.get(techniqueId);
            if (extra != null) {
                pen[0] = extra.getArmorPen();
            }
        });
        return pen[0];
    }

    private static final class Running {
        final StrikeSequenceRuntime runtime;
        final LivingEntity target;
        final ActiveStrikeAccessor active;
        final CreatedStrikeSequenceHandler handler;

        Running(StrikeSequenceRuntime runtime, LivingEntity target, ActiveStrikeAccessor active,
                CreatedStrikeSequenceHandler handler) {
            this.runtime = runtime;
            this.target = target;
            this.active = active;
            this.handler = handler;
        }
    }
}
