// Stand-in for DMZ's ProgressionSyncS2C: only what this mod calls.
package com.dragonminez.common.network.S2C;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

/** Carries a player's stats to clients, which load them into that player's stats. */
public class ProgressionSyncS2C {

    private final UUID playerId;
    private final CompoundTag stats;

    public ProgressionSyncS2C(ServerPlayer player) {
        this(player.m_20148_(), StatsProvider.get(StatsCapability.INSTANCE, player).map(StatsData::save).orElse(new CompoundTag()));
    }

    protected ProgressionSyncS2C(UUID playerId, CompoundTag stats) {
        this.playerId = playerId;
        this.stats = stats;
    }

    public static void encode(ProgressionSyncS2C msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId);
        buf.m_130079_(msg.stats);
    }

    public static ProgressionSyncS2C decode(FriendlyByteBuf buf) {
        return new ProgressionSyncS2C(buf.m_130259_(), buf.m_130260_());
    }

    public static void handle(ProgressionSyncS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return;
            Player player = mc.f_91073_.m_46003_(msg.playerId);
            if (player != null) {
                StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> data.load(msg.stats));
            }
        });
        context.setPacketHandled(true);
    }
}
