// Stand-in for DMZ's StrikeAttackHandler: only what this mod calls.
package com.dragonminez.server.events.players.combat;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Takes strike requests: a player whose selected technique is a strike gets a pending strike. */
public class StrikeAttackHandler {

    private static final Map<UUID, PendingStrike> PENDING = new HashMap<>();

    private StrikeAttackHandler() {
    }

    public static void requestStrike(ServerPlayer player, int preferredTargetId) {
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            TechniqueData selected = data.getTechniques().getSelectedTechnique();
            if (selected instanceof StrikeAttackData strike) {
                PENDING.put(player.m_20148_(), new PendingStrike(strike.getId(), preferredTargetId));
            }
        });
    }

    private record PendingStrike(String techniqueId, int preferredTargetId) {
    }
}
