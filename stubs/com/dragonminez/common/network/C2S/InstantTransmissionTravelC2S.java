// Stand-in for DMZ's InstantTransmissionTravelC2S: a player with Instant Transmission asks to teleport to another
// player; the teleport runs on the server in the handler's StatsData lambda (lambda$handle$0).
package com.dragonminez.common.network.C2S;

import java.util.UUID;
import java.util.function.Supplier;

import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.util.ITTeleportHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class InstantTransmissionTravelC2S {

    private final UUID target;

    public InstantTransmissionTravelC2S(UUID target) {
        this.target = target;
    }

    public static void encode(InstantTransmissionTravelC2S msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.target);
    }

    public static InstantTransmissionTravelC2S decode(FriendlyByteBuf buf) {
        return new InstantTransmissionTravelC2S(buf.m_130259_());
    }

    /** Teleports the sender next to the target when the sender knows Instant Transmission and the target is online. */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(statsData -> {
                if (statsData.getSkills().getSkillLevel("instant_transmission") <= 0) {
                    return;
                }
                ServerPlayer destination = player.m_20194_().m_6846_().m_11259_(this.target);
                if (destination == null || destination == player) {
                    return;
                }
                ServerLevel level = (ServerLevel) destination.m_9236_();
                BlockPos pos = ITTeleportHelper.findSafeTeleportPos(level, destination.m_20183_());
                player.m_8999_(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                        player.m_146908_(), player.m_146909_());
                player.m_5496_(MainSounds.TP.get(), 1.0F, 1.0F);
            });
        });
        context.setPacketHandled(true);
    }
}
