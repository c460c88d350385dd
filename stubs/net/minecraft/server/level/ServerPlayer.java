// Stand-in for Minecraft's ServerPlayer: the server's side of a player; what it is sent goes to the host's transcript.
package net.minecraft.server.level;

import java.util.UUID;

import host.Transcript;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, String name) {
        super(level, id, name);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        Transcript.record(this, "chat", message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Transcript.record(this, actionBar ? "action bar" : "chat", message.getString());
    }
}
