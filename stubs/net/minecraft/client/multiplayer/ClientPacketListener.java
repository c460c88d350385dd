// Stand-in for Minecraft's ClientPacketListener: the client's connection to the integrated server while in a world;
// what the player sends reaches the server as that player.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ClientPacketListener {

    private final UUID playerId;

    public ClientPacketListener(UUID playerId) {
        this.playerId = playerId;
    }

    private ServerPlayer serverPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer player = server == null ? null : server.m_6846_().m_11259_(playerId);
        if (player == null) {
            throw new IllegalStateException("The client is not connected to a server");
        }
        return player;
    }

    /** sendCommand: the command line without its "/" runs on the server as this player */
    public void m_246979_(String command) {
        ServerPlayer player = serverPlayer();
        player.f_8924_.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** sendChat: the server shows the line to every player */
    public void m_246175_(String message) {
        ServerPlayer sender = serverPlayer();
        for (ServerPlayer player : sender.f_8924_.m_6846_().m_11314_()) {
            player.m_213846_(Component.m_237113_("<" + sender.m_7755_().getString() + "> " + message));
        }
    }
}
