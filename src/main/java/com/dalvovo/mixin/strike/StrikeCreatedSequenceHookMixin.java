package com.dalvovo.mixin.strike;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.creator.StrikeExtrasData;
import com.dalvovo.strike.handler.CreatedStrikeRuntimeManager;
import com.dalvovo.strike.handler.StrikeCosmeticOverrideBroadcaster;
import com.dalvovo.strike.registry.StrikeUnlockTracker;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wires the created-attack runtime into DragonMineZ's strike lifecycle:
 * <ul>
 *   <li>skips the initial hits of sequence-based created attacks until the runtime tracks them;</li>
 *   <li>marks origin attacks as used for the unlock tracker;</li>
 *   <li>starts or clears the cosmetic override during the windup;</li>
 *   <li>ticks the active created attack and finishes it when the runtime reports so.</li>
 * </ul>
 */
@Mixin(value = StrikeAttackHandler.class, remap = false)
public abstract class StrikeCreatedSequenceHookMixin {

    /**
     * ACTIVE and PENDING are looked up by player UUID. ACTIVE values are cast straight to
     * ActiveStrikeAccessor, so every entry type stored there must implement it. PENDING values are
     * instanceof-checked first.
     */
    @Shadow(remap = false) @Final private static Map ACTIVE;
    @Shadow(remap = false) @Final private static Map PENDING;

    @Shadow(remap = false)
    private static native LivingEntity resolveLiving(ServerPlayer player, UUID targetId);
    @Shadow(remap = false)
    private static native void setStrikeLocked(LivingEntity entity, boolean locked);
    @Shadow(remap = false)
    private static native void clearVictimStrikeLock(ServerPlayer player, LivingEntity target, UUID targetId);
    @Shadow(remap = false)
    private static native void stopStrikeAnimation(ServerPlayer player);
    @Shadow(remap = false)
    private static native void stopVictimAnimation(ServerPlayer player, LivingEntity target, UUID targetId);

    // ── Sequence-based attacks: hold back the vanilla hits until the runtime tracks the player ──

    /**
     * Cancels non-final hits of sequence-based created attacks while the runtime is not yet
     * tracking the player.
     */
    @Inject(
            method = "applyStrikeDamage",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void dalvovo$skipInitialHitForCreatedAttack(
            ServerPlayer player,
            LivingEntity target,
            double damage,
            String techniqueId,
            boolean finalHit,
            CallbackInfo ci
    ) {
        // This hook never cancels final hits.
        if (finalHit) return;
        if (!dalvovo$isSequenceBasedCreatedAttack(player, techniqueId)) return;
        // While the runtime is already tracking, allow the hit.
        if (CreatedStrikeRuntimeManager.isTracking(player.m_20148_())) return;
        ci.cancel();
    }

    /**
     * An attack counts as sequence-based only when its extra data lists at least one snippet
     * animation. A missing capability or no entry for the id yields false.
     */
    private static boolean dalvovo$isSequenceBasedCreatedAttack(ServerPlayer player, String techniqueId) {
        return StrikeExtrasCapability.get(player).map(extras -> {
            StrikeAttackExtraData extra = extras.get(techniqueId);
            return extra != null && !extra.getSnippetAnimationIds().isEmpty();
        }).orElse(false);
    }

    // ── Origin-attack unlock marker ──────────────────────────────────────────────────────────
    // Runs at HEAD of applyStrikeDamage for final hits. Sequence-based created attacks and
    // level-gated techniques are not marked here.

    @Inject(
            method = "applyStrikeDamage",
            at = @At("HEAD"),
            remap = false
    )
    private static void dalvovo$markOriginUsedOnRealFinalHit(
            ServerPlayer player,
            LivingEntity target,
            double damage,
            String techniqueId,
            boolean finalHit,
            CallbackInfo ci
    ) {
        // Only final hits are marked, so an attack whose non-final hits land but whose finisher
        // never does stays unmarked.
        if (!finalHit) return;
        if (dalvovo$isSequenceBasedCreatedAttack(player, techniqueId)) return;
        if (StrikeUnlockTracker.isLevelGated(techniqueId)) return;
        StrikeUnlockTracker.markUsed(player, techniqueId);
    }

    // ── Dragon Fist / Oozaru Fist / Super God Fist: mark the technique as used
    //    on the first active tick (ticksElapsed == 0).

    @Inject(
            method = "processActiveInternal",
            at = @At("HEAD"),
            remap = false
    )
    private static void dalvovo$markDragonMonkeyFinisherUsed(ServerPlayer player, CallbackInfo ci) {
        Object activeObj = ACTIVE.get(player.m_20148_());
        if (activeObj == null) return;
        ActiveStrikeAccessor active = (ActiveStrikeAccessor) activeObj;
        String techniqueId = active.dalvovo$techniqueId();
        // Only these three ids are handled here.
        if (!"dragon_fist".equals(techniqueId)
                && !"oozaru_fist".equals(techniqueId)
                && !"super_god_fist".equals(techniqueId)) return;
        // This runs at HEAD, before the handler processes the tick, so an elapsed count of 0 means
        // the first active tick. Equality marks at most once per activation.
        if (active.dalvovo$ticksElapsed() != 0) return;
        StrikeUnlockTracker.markUsed(player, techniqueId);
    }

    @Inject(
            method = "processActiveInternal",
            at = @At("HEAD"),
            remap = false
    )
    private static void dalvovo$markKaiokenUsed(ServerPlayer player, CallbackInfo ci) {
        Object activeObj = ACTIVE.get(player.m_20148_());
        if (activeObj == null) return;
        ActiveStrikeAccessor active = (ActiveStrikeAccessor) activeObj;
        if (!"kaioken_attack".equals(active.dalvovo$techniqueId())) return;
        // Kaioken attack is marked as used once 49 ticks have elapsed.
        if (active.dalvovo$ticksElapsed() != 49) return;
        StrikeUnlockTracker.markUsed(player, "kaioken_attack");
    }

    // ── Sequence-based attacks: start the cosmetic override when 10 windup ticks
    //    remain, and clear it once the pending strike has no ticks left. ──

    @Inject(
            method = "processPending",
            at = @At("HEAD"),
            remap = false
    )
    private static void dalvovo$startOrClearCosmeticOverrideDuringWindup(
            ServerPlayer player,
            CallbackInfo ci
    ) {
        Object pendingObj = PENDING.get(player.m_20148_());
        // instanceof also rejects a null entry when nothing is pending.
        if (!(pendingObj instanceof PendingStrikeAccessor)) {
            return;
        }
        PendingStrikeAccessor pending = (PendingStrikeAccessor) pendingObj;
        String techniqueId = pending.dalvovo$techniqueId();
        if (!dalvovo$isSequenceBasedCreatedAttack(player, techniqueId)) return;
        int remaining = pending.dalvovo$ticksRemaining();

        // Any count at or below zero clears the override. Counts 1–9 and above 10 do nothing.
        if (remaining <= 0) {
            StrikeCosmeticOverrideBroadcaster.clear(player);
            return;
        }
        // The start fires only on exactly 10, so a windup shorter than 10 ticks never starts the
        // override.
        if (remaining != 10) return;
        // Start the cosmetic override with this attack's extra data (null if none).
        StrikeExtrasData extrasData = StrikeExtrasCapability.get(player).orElse(null);
        StrikeAttackExtraData extra = extrasData == null ? null : extrasData.get(techniqueId);
        StrikeCosmeticOverrideBroadcaster.start(player, extra);
    }

    // ── Per-tick runtime hook ─────────────────────────────────────────────────

    @Inject(
            method = "processActiveInternal",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void dalvovo$hookCreatedAttackTick(ServerPlayer player, CallbackInfo ci) {
        Object activeObj = ACTIVE.get(player.m_20148_());
        if (activeObj == null) return;

        // Master switch for the whole attack-creator subsystem
        if (!DMZCompatConfig.isEnabled("strikeAttackCreator")) return;

        LivingEntity target = resolveLiving(player, ((ActiveStrikeAccessor) activeObj).dalvovo$targetId());
        CreatedStrikeRuntimeManager.Outcome outcome = CreatedStrikeRuntimeManager.tick(player, target, activeObj);

        // HANDLED means the runtime did this tick, so the original is skipped. FINISHED tears the
        // strike down first. Any other outcome lets processActiveInternal run normally.
        switch (outcome) {
            case HANDLED:
                ci.cancel();
                return;
            case FINISHED:
                dalvovo$finishCreatedAttack(player);
                ci.cancel();
                return;
            default:
                return;
        }
    }

    private static void dalvovo$finishCreatedAttack(ServerPlayer player) {
        // Finish info is read from the runtime's last result. If it is null, nothing is torn down
        // and the ACTIVE entry stays, yet the caller still cancels the tick.
        CreatedStrikeRuntimeManager.FinishInfo info = CreatedStrikeRuntimeManager.lastFinishInfo();
        if (info == null) return;

        // Removing the ACTIVE entry first means later ticks find nothing to process for this
        // player.
        ACTIVE.remove(player.m_20148_());
        setStrikeLocked(player, false);
        clearVictimStrikeLock(player, info.target, info.targetId);
        stopStrikeAnimation(player);
        stopVictimAnimation(player, info.target, info.targetId);

        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(stats -> {
            // For example, technique "my_strike" gives the key "TechniqueCooldown_my_strike". The
            // sync is sent after the cooldown is set so clients receive the new value.
            String cooldownKey = "TechniqueCooldown_" + info.techniqueId;
            stats.getCooldowns().setCooldown(cooldownKey, info.cooldownTicks);
            NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(player), player);
        });
    }

}
