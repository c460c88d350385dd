package com.dalvovo.strike;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.mixin.strike.StrikeActiveMapAccessor;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * PvE reverse clash starter. When a player strikes while a saga is mid-combo, this helper sets up
 * a player-vs-saga strike clash in place of the player's pending strike.
 */
public final class StrikePveReverseClashHelper {
    private StrikePveReverseClashHelper() {}

    /**
     * Starts a player-vs-saga strike clash when the saga is currently mid-combo. Returns true when
     * a clash was started or the player is already clashing, false when the caller should fall
     * through to normal strike dispatch.
     */
    public static boolean tryStart(DBSagasEntity saga, ServerPlayer player) {
        // False on any of these checks leaves the strike to normal dispatch.
        if (!DalvoVoFeatureToggles.strikeClashEnabled) return false;
        // With the overhaul's strike clash chosen, startClash starts none, so the hit is not taken.
        if (!DMZCompatConfig.isEnabled("strikeClash")) return false;
        if (!saga.isComboing()) return false;
        // Only intercept presses made during the player's strike-start delay window.
        if (!StrikeStartDelayManager.isDelaying(player.m_20148_())) {
            return false;
        }
        // Returning true here stops a repeat press from starting a second clash or dispatching a
        // normal strike.
        if (StrikeClashManager.isClashing(player.m_20148_())) {
            return true;
        }

        String playerTechniqueId = resolveTechniqueId(player);
        // Returns before anything is removed, so normal dispatch still has the pending strike.
        if (playerTechniqueId == null) return false;
        double playerPower = resolvePower(player);

        Map active = StrikeActiveMapAccessor.dalvovo$getActiveMap();
        // The pending strike is removed and its start delay cancelled before the clash starts, so
        // the strike cannot also fire.
        active.remove(player.m_20148_());
        StrikeStartDelayManager.cancelFor(player.m_20148_());

        double sagaPower = StrikeClashParticipant.resolveMobPower(saga);
        // Queued before the clash starts and sent on the next tick pass.
        StrikeClashManager.queueAnimationStop(player);
        StrikeClashManager.startClash(player, playerTechniqueId, playerPower,
                saga, StrikeClashParticipant.NPC_TECHNIQUE_ID, sagaPower);
        return true;
    }

    private static double resolvePower(ServerPlayer player) {
        // Yields 0.0 when there are no stats or the selected technique is not a strike. The saga's
        // boost scale then falls back to 1.0, while the player's ratio of 0 clamps to the lowest
        // boost.
        return StatsProvider.get(StatsCapability.INSTANCE, player).map((StatsData data) -> {
            TechniqueData selected = data.getTechniques().getSelectedTechnique();
            return selected instanceof StrikeAttackData s ? (double) s.getActualDamageMultiplier() : 0.0;
        }).orElse(0.0);
    }

    private static String resolveTechniqueId(ServerPlayer player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).map((StatsData data) -> {
            TechniqueData selected = data.getTechniques().getSelectedTechnique();
            return selected != null ? selected.getId() : null;
        }).orElse(null);
    }
}
