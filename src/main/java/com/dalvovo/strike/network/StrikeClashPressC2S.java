package com.dalvovo.strike.network;

import com.dalvovo.strike.StrikeClashManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C->S: the client pressed the strike clash key once. The message carries no data. */
public class StrikeClashPressC2S {

    public StrikeClashPressC2S() {
    }

    public static void encode(StrikeClashPressC2S msg, FriendlyByteBuf buf) {
    }

    public static StrikeClashPressC2S decode(FriendlyByteBuf buf) {
        return new StrikeClashPressC2S();
    }

    public static void handle(StrikeClashPressC2S msg, Supplier<NetworkEvent.Context> ctx) {
        // Counted on the server thread; a press without a sender is ignored.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) {
                StrikeClashManager.registerPress(sender.m_20148_());
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
