// Stand-in for DMZ's MeleeAnimationS2C: only what this mod calls.
package com.dragonminez.common.network.S2C;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Plays a melee swing animation on an entity; playing it is the host's. */
public class MeleeAnimationS2C {

    private final int entityId;
    private final String animation;
    private final boolean offHand;
    private final float speed;

    public MeleeAnimationS2C(int entityId, String animation, boolean offHand, float speed) {
        this.entityId = entityId;
        this.animation = animation;
        this.offHand = offHand;
        this.speed = speed;
    }

    public static void encode(MeleeAnimationS2C msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.m_130070_(msg.animation);
        buf.writeBoolean(msg.offHand);
        buf.writeFloat(msg.speed);
    }

    public static MeleeAnimationS2C decode(FriendlyByteBuf buf) {
        return new MeleeAnimationS2C(buf.readInt(), buf.m_130277_(), buf.readBoolean(), buf.readFloat());
    }

    public static void handle(MeleeAnimationS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
