// Stand-in for DMZ's BeamClashStateS2C: only what this mod calls.
package com.dragonminez.common.network.S2C;

import com.dragonminez.client.clash.ClientBeamClashState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** The clash HUD state of one viewer, kept by the client in ClientBeamClashState; drawing it is the host's. */
public class BeamClashStateS2C {

    private final boolean active;
    private final float meterPhase;
    private final float windowStart;
    private final float windowEnd;
    private final float advantage;
    private final int projectileId;
    private final int opponentId;

    public BeamClashStateS2C(boolean active, float meterPhase, float windowStart, float windowEnd, float advantage, int projectileId, int opponentId) {
        this.active = active;
        this.meterPhase = meterPhase;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.advantage = advantage;
        this.projectileId = projectileId;
        this.opponentId = opponentId;
    }

    /** Clears the HUD. */
    public static BeamClashStateS2C inactive() {
        return new BeamClashStateS2C(false, 0.0F, 0.0F, 0.0F, 0.5F, -1, -1);
    }

    public static void encode(BeamClashStateS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.writeFloat(msg.meterPhase);
        buf.writeFloat(msg.windowStart);
        buf.writeFloat(msg.windowEnd);
        buf.writeFloat(msg.advantage);
        buf.writeInt(msg.projectileId);
        buf.writeInt(msg.opponentId);
    }

    public static BeamClashStateS2C decode(FriendlyByteBuf buf) {
        return new BeamClashStateS2C(buf.readBoolean(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readInt());
    }

    public static void handle(BeamClashStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientBeamClashState.update(msg.active, msg.advantage, msg.opponentId));
        ctx.get().setPacketHandled(true);
    }
}
