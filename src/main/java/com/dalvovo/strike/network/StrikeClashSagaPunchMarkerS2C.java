/*
 * Tells the client to play a saga punch for the given UUID and combo number. Encode writes the
 * UUID and then the combo integer, and decode must read them in that same order. Handle queues
 * StrikeSagaPunchAnimationHandler.punch on the client main thread.
 */
package com.dalvovo.strike.network;

import com.dalvovo.strike.client.StrikeSagaPunchAnimationHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S->C marker: plays the saga punch animation for {@code sagaId} with combo {@code comboId}. */
public class StrikeClashSagaPunchMarkerS2C {

    private final UUID sagaId;
    /**
     * The combo number is passed through unchanged and is not range-checked here or on decode.
     */
    private final int comboId;

    public StrikeClashSagaPunchMarkerS2C(UUID sagaId, int comboId) {
        this.sagaId = sagaId;
        this.comboId = comboId;
    }

    public static void encode(StrikeClashSagaPunchMarkerS2C msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.sagaId);
        buf.m_130130_(msg.comboId);
    }

    public static StrikeClashSagaPunchMarkerS2C decode(FriendlyByteBuf buf) {
        return new StrikeClashSagaPunchMarkerS2C(buf.m_130259_(), buf.m_130242_());
    }

    public static void handle(StrikeClashSagaPunchMarkerS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> StrikeSagaPunchAnimationHandler.punch(msg.sagaId, msg.comboId));
        ctx.get().setPacketHandled(true);
    }
}
