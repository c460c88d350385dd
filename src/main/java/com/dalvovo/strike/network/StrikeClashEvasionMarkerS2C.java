/*
 * Carries one player UUID from server to client, and on arrival queues
 * StrikeEvasionSpeedHandler.boost for that id. The UUID is the only field, so encode and decode
 * just write and read it.
 */
package com.dalvovo.strike.network;

import com.dalvovo.strike.client.StrikeEvasionSpeedHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S->C marker: triggers the evasion speed boost for {@code playerId} on this client. */
public class StrikeClashEvasionMarkerS2C {

    private final UUID playerId;

    public StrikeClashEvasionMarkerS2C(UUID playerId) {
        this.playerId = playerId;
    }

    public static void encode(StrikeClashEvasionMarkerS2C msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId);
    }

    public static StrikeClashEvasionMarkerS2C decode(FriendlyByteBuf buf) {
        return new StrikeClashEvasionMarkerS2C(buf.m_130259_());
    }

    public static void handle(StrikeClashEvasionMarkerS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // The boost runs inside enqueueWork on the client main thread, while the handled flag is
        // set at once.
        ctx.get().enqueueWork(() -> StrikeEvasionSpeedHandler.boost(msg.playerId));
        ctx.get().setPacketHandled(true);
    }
}
