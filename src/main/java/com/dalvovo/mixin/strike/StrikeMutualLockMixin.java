package com.dalvovo.mixin.strike;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.strike.StrikeClashManager;
import com.dalvovo.strike.StrikeClashParticipant;
import com.dalvovo.strike.StrikeStartDelayManager;
import com.dalvovo.strike.handler.CreatedStrikeRuntimeManager;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;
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
 * Sistema de clash para Strike Attacks.
 *
 * <p>Una inyección en {@code applyStrikeDamage} que cubre:
 * <ol>
 *   <li><b>PvP simultáneo:</b> ambos jugadores en {@code ACTIVE} apuntándose mutuamente → resolución atómica.</li>
 *   <li><b>PvP decalado:</b> el objetivo está en el delay de inicio de {@link StrikeStartDelayManager} → resuelve y cancela el delay.</li>
 *   <li><b>PvE:</b> el jugador golpea a un mob saga ({@link DBSagasEntity}) en modo combo → inicia clash contra el boss.</li>
 * </ol>
 *
 * <p>Los mobs normales NO interaccionan con este sistema.
 */
@Mixin(value = StrikeAttackHandler.class, remap = false)
public abstract class StrikeMutualLockMixin {

    @Shadow(remap = false) @Final private static Map ACTIVE;

    @Inject(method = "applyStrikeDamage(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/world/entity/LivingEntity;DLjava/lang/String;Z)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void dalvovo$checkMutualStrikeOnDamage(
            ServerPlayer player, LivingEntity target, double damage, String techniqueId, boolean isFinalHit, CallbackInfo ci) {
        // With the toggle off, damage applies as usual and no clash starts.
        if (!DalvoVoFeatureToggles.strikeClashEnabled) return;
        // With the overhaul's strike clash chosen, startClash starts none, so the hit is not taken.
        if (!DMZCompatConfig.isEnabled("strikeClash")) return;

        // Si el jugador atacante está en un Created Attack activo, nunca iniciar clash
        if (CreatedStrikeRuntimeManager.isTracking(player.m_20148_())) return;

        // Si el target es otro jugador en un Created Attack, tampoco clashear
        if (target instanceof ServerPlayer tp && CreatedStrikeRuntimeManager.isTracking(tp.m_20148_())) return;

        // Only player and DBSagasEntity targets are checked. Every other entity takes the hit
        // unchanged.
        if (target instanceof ServerPlayer targetPlayer) {
            dalvovo$checkPvpClash(player, targetPlayer, techniqueId, ci);
        } else if (target instanceof DBSagasEntity saga) {
            dalvovo$checkPveClash(player, saga, techniqueId, ci);
        }
        // Mobs normales: sin interacción con strikes
    }

    // ── PvP ──────────────────────────────────────────────────────────────────

    private static void dalvovo$checkPvpClash(
            ServerPlayer player,
            ServerPlayer targetPlayer,
            String techniqueId,
            CallbackInfo ci) {

        UUID myId = player.m_20148_();
        UUID targetId = targetPlayer.m_20148_();

        Object theirActiveObj = ACTIVE.get(targetId);
        // The hit is mutual only when the target's own active strike is aimed at this player. A
        // missing entry fails the instanceof check.
        boolean mutualRightNow = theirActiveObj instanceof ActiveStrikeAccessor theirActive
                && myId.equals(theirActive.dalvovo$targetId());

        // The start delay is consulted only when the hit is not mutual.
        boolean targetIsCharging = !mutualRightNow
                && StrikeStartDelayManager.isDelaying(targetId);

        // While charging, the target's id is its selected technique. This is null without stats or
        // a selection.
        String theirTechniqueId = mutualRightNow
                ? ((ActiveStrikeAccessor) theirActiveObj).dalvovo$techniqueId()
                : (targetIsCharging ? dalvovo$resolveTechniqueId(targetPlayer) : null);

        // A charging target with no known technique gets no clash, and the hit applies.
        if (targetIsCharging && theirTechniqueId == null) return;
        if (!mutualRightNow && !targetIsCharging) return;

        // In both clash cases the hit is cancelled before the clash starts, so it deals no damage.
        ci.cancel();

        dalvovo$resolveMutual(player, targetPlayer, techniqueId, theirTechniqueId);

        // Cancelar el delay del objetivo tras resolver el clash
        if (targetIsCharging) {
            // The delay is cancelled only after startClash has run.
            StrikeStartDelayManager.cancelFor(targetId);
        }
    }

    // ── PvE (boss saga en combo) ──────────────────────────────────────────────

    private static void dalvovo$checkPveClash(
            ServerPlayer player,
            DBSagasEntity saga,
            String techniqueId,
            CallbackInfo ci) {

        // Solo se clashea contra un boss en combo
        if (!saga.isComboing()) return;

        // Only the player's ACTIVE entry is removed. The saga mob has none.
        ci.cancel();
        // Limpiar la acción ACTIVE del player antes de iniciar el clash.
        ACTIVE.remove(player.m_20148_());

        // Both powers come from the selected technique, not from the techniqueId being applied.
        double myPower = dalvovo$resolvePower(player);
        double sagaPower = StrikeClashParticipant.resolveMobPower(saga);
        StrikeClashManager.queueAnimationStop(player);
        // "saga_boss_strike" is the technique id passed for the saga's side.
        StrikeClashManager.startClash(player, techniqueId, myPower, saga, StrikeClashParticipant.NPC_TECHNIQUE_ID, sagaPower);
    }

    // ── Resolución mutua (PvP) ────────────────────────────────────────────────

    private static void dalvovo$resolveMutual(
            ServerPlayer player,
            ServerPlayer targetPlayer,
            String myTechniqueId,
            String theirTechniqueId) {

        UUID myId = player.m_20148_();
        UUID targetId = targetPlayer.m_20148_();

        // Atómico: nadie puede aplicar daño antes del clash.
        ACTIVE.remove(myId);
        ACTIVE.remove(targetId);

        double myPower = dalvovo$resolvePower(player);
        double theirPower = dalvovo$resolvePower(targetPlayer);
        // Clash PvP: señalar parada de animación para ambos combatientes.
        StrikeClashManager.queueAnimationStop(player);
        StrikeClashManager.queueAnimationStop(targetPlayer);
        StrikeClashManager.startClash(player, myTechniqueId, myPower, targetPlayer, theirTechniqueId, theirPower);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static double dalvovo$resolvePower(ServerPlayer player) {
        // Returns the selected strike technique's damage multiplier. It returns 0.0 when there are
        // no stats or the selection is not a StrikeAttackData.
        return StatsProvider.get(StatsCapability.INSTANCE, player)
                .map(data -> {
                    TechniqueData selected = data.getTechniques().getSelectedTechnique();
                    if (selected instanceof StrikeAttackData strikeData) {
                        return (double) strikeData.getActualDamageMultiplier();
                    }
                    return 0.0;
                })
                .orElse(0.0);
    }

    /**
     * Returns null when there are no stats or no selected technique.
     */
    private static String dalvovo$resolveTechniqueId(ServerPlayer player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player)
                .map(data -> {
                    TechniqueData selected = data.getTechniques().getSelectedTechnique();
                    return selected != null ? selected.getId() : null;
                })
                .orElse(null);
    }
}
