// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: an entity's motion, sent to a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<Object> {

    private final int entityId;
    private final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.entityId = entity.m_19879_();
        // Unclamped here; the game clamps each axis to ±3.9.
        this.motion = entity.m_20184_();
    }

    public int getId() {
        return entityId;
    }

}
