/*
 * Sends one boolean from server to client, and handle stores it through
 * ClientClashTitleFlag.setStrikeClashActive on the client main thread.
 */
package com.dalvovo.strike.network;

import com.dalvovo.strike.client.ClientClashTitleFlag;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S->C flag: sets whether a strike clash is active on the client via {@code ClientClashTitleFlag}. */
public final class StrikeClashTypeFlagS2C {
    private final boolean active;

    public StrikeClashTypeFlagS2C(boolean active) { this.active = active; }

    public static void encode(StrikeClashTypeFlagS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.active); }

    public static StrikeClashTypeFlagS2C decode(FriendlyByteBuf buf) {
        return new StrikeClashTypeFlagS2C(buf.readBoolean());
    }

    public static void handle(StrikeClashTypeFlagS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // Each packet overwrites the flag, and true and false are both applied exactly as sent.
        ctx.get().enqueueWork(() ->
            ClientClashTitleFlag.setStrikeClashActive(msg.active));
        ctx.get().setPacketHandled(true);
    }
}
