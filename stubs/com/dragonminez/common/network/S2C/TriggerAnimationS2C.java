// Stand-in for DMZ's TriggerAnimationS2C: only what this mod calls.
package com.dragonminez.common.network.S2C;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Starts or stops a player animation; playing it is the host's. */
public class TriggerAnimationS2C {

    public enum AnimationType {
        KI_ANIMATION,
        KI_ANIMATION_STOP,
        EVASION
    }

    private final UUID playerId;
    private final AnimationType type;
    private final int variant;
    private final int entityId;
    private final String animation;

    public TriggerAnimationS2C(UUID playerId, AnimationType type, int variant) {
        this(playerId, type, variant, -1, "");
    }

    public TriggerAnimationS2C(UUID playerId, AnimationType type, int variant, int entityId, String animation) {
        this.playerId = playerId;
        this.type = type;
        this.variant = variant;
        this.entityId = entityId;
        this.animation = animation;
    }

    public static void encode(TriggerAnimationS2C msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId);
        buf.m_130070_(msg.type.name());
        buf.m_130130_(msg.variant);
        buf.writeInt(msg.entityId);
        buf.m_130070_(msg.animation);
    }

    public static TriggerAnimationS2C decode(FriendlyByteBuf buf) {
        return new TriggerAnimationS2C(buf.m_130259_(), AnimationType.valueOf(buf.m_130277_()), buf.m_130242_(), buf.readInt(), buf.m_130277_());
    }

    public static void handle(TriggerAnimationS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
