// Stand-in for DMZ's StatsSyncS2C: a player's stats (cooldowns included) for clients, carried and applied as
// ProgressionSyncS2C does; its own message type on DMZ's channel.
package com.dragonminez.common.network.S2C;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class StatsSyncS2C extends ProgressionSyncS2C {

    public StatsSyncS2C(ServerPlayer player) {
        super(player);
    }

    private StatsSyncS2C(UUID playerId, CompoundTag stats) {
        super(playerId, stats);
    }

    public static StatsSyncS2C decode(FriendlyByteBuf buf) {
        return new StatsSyncS2C(buf.m_130259_(), buf.m_130260_());
    }
}
