// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the server console), with which
// permission level; what a command sends back goes to the transcript ("failure"), under the player's name.
package net.minecraft.commands;

import host.Transcript;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {

    private final MinecraftServer server;
    private final Entity entity;
    private final String textName;
    private final int permissionLevel;

    /** entity is null for the server console. */
    public CommandSourceStack(MinecraftServer server, Entity entity, String textName, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.textName = textName;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission: whether the source's permission level reaches the given one */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getEntity: null for the console */
    public Entity m_81373_() {
        return entity;
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        Transcript.record(entity instanceof ServerPlayer player ? player : null, "failure", message.getString());
    }

    public MinecraftServer getServer() {
        return server;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }
}
