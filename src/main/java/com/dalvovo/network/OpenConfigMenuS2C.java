/*
 * Carries one int page mask from server to client. On receipt, it queues
 * PendingConfigMenuOpen.request with that mask on the client's main thread instead of acting on
 * the network thread.
 */
package com.dalvovo.network;

import com.dalvovo.menu.PendingConfigMenuOpen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server tells the client: open the live mod menu on this page. */
public class OpenConfigMenuS2C {

    private final int pageMask;

    public OpenConfigMenuS2C(int pageMask) {
        this.pageMask = pageMask;
    }

    public static void encode(OpenConfigMenuS2C msg, FriendlyByteBuf buf) {
        // m_130130_ here must stay paired with m_130242_ in decode so the same int is read back.
        buf.m_130130_(msg.pageMask);
    }

    public static OpenConfigMenuS2C decode(FriendlyByteBuf buf) {
        return new OpenConfigMenuS2C(buf.m_130242_());
    }

    public static void handle(OpenConfigMenuS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> PendingConfigMenuOpen.request(msg.pageMask));
        // Marked handled immediately. The queued menu request runs later on the main thread.
        ctx.get().setPacketHandled(true);
    }
}
