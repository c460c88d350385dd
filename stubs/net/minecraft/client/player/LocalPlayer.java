// Stand-in for Minecraft's LocalPlayer: the player of this client.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {

    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientLevel level, UUID id, String name) {
        super(level, id, name);
        this.f_108617_ = new ClientPacketListener(id);
    }
}
