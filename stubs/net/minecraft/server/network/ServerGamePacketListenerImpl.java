// Stand-in for Minecraft's ServerGamePacketListenerImpl: the player's connection; a teleport moves the player and
// sends its client the new position (recorded as "teleport").
package net.minecraft.server.network;

import java.util.Locale;

import host.Transcript;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {

    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** send: a vanilla packet to this player's client (recorded as "packet") */
    public void m_9829_(Packet<?> packet) {
        Transcript.record(player, "packet", packet.getClass().getSimpleName());
    }

    /** teleport */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_19890_(x, y, z, yRot, xRot);
        Transcript.record(player, "teleport", String.format(Locale.ROOT, "%.2f %.2f %.2f", x, y, z));
    }
}
