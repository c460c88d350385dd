// Stand-in for DMZ's FusionLogic: only what this mod calls (ending a fusion, breaking the Pothala earrings).
package com.dragonminez.server.util;

import java.util.UUID;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Status;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class FusionLogic {

    private FusionLogic() {
    }

    /**
     * Ends the fusion led by the leader: the leader's fusion fields are cleared, and so are the partner's when the
     * partner named by the leader's status is online. pothala tells that the pair fused with the Pothala earrings;
     * breaking them is breakPothala's job.
     */
    public static void endFusion(ServerPlayer leader, StatsData leaderData, boolean pothala) {
        Status status = leaderData.getStatus();
        UUID partnerId = status.getFusionPartnerUUID();
        MinecraftServer server = leader.m_20194_();
        if (partnerId != null && server != null) {
            ServerPlayer partner = server.m_6846_().m_11259_(partnerId);
            if (partner != null) {
                StatsProvider.get(StatsCapability.INSTANCE, partner).ifPresent(data -> data.getStatus().clearFusion());
            }
        }
        status.clearFusion();
    }

    /** The player's Pothala earrings break (Status.isPothalaBroken). */
    public static void breakPothala(ServerPlayer player) {
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> data.getStatus().setPothalaBroken(true));
    }
}
