// Stand-in for Minecraft's ServerPlayer: the server's side of a player; what it is sent goes to the host's transcript.
package net.minecraft.server.level;

import java.util.UUID;

import host.Transcript;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {

    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_;
    /** The motion this player's client moves it by. */
    private Vec3 clientMotion = Vec3.f_82478_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, String name) {
        super(level, id, name);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /**
     * tick: the player's client moves it, so a motion set on the server reaches it only when marked for the client
     * (f_19864_, cleared as it is sent); otherwise the player moves on with the motion its client had.
     */
    @Override
    public void m_8119_() {
        if (!f_19864_) {
            m_20256_(clientMotion);
        }
        f_19864_ = false;
        super.m_8119_();
        clientMotion = m_20184_();
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        Transcript.record(this, "chat", message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Transcript.record(this, actionBar ? "action bar" : "chat", message.getString());
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() {
        return f_8924_.m_6846_().getPlayerAdvancements(this);
    }

    /** teleportTo another (or the same) level, with rotations */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (m_9236_() != level) {
            if (m_9236_() != null) {
                m_9236_().removeEntity(this);
            }
            level.addEntity(this);
        }
        f_8906_.m_9774_(x, y, z, yRot, xRot);
    }

    /** The op level the server keeps for this player's profile (0 to 4). */
    public int getPermissionLevel() {
        return f_8924_.getProfilePermissions(m_20148_());
    }

    /** hasPermissions: whether this player's op level reaches the given one */
    public boolean m_20310_(int level) {
        return getPermissionLevel() >= level;
    }

    /** This player as the source of a command, with its op level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(f_8924_, this, m_7755_().getString(), getPermissionLevel());
    }
}
