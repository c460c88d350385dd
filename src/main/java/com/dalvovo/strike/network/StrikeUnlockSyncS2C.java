package com.dalvovo.strike.network;

import com.dalvovo.strike.creator.StrikeUnlockCapability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C - pushes the set of used (unlocked) strike origins to the client, where
 * it replaces the local player's unlock data.
 *
 * <p>The origins are encoded as a plain list of strings.
 */
public class StrikeUnlockSyncS2C {
    /**
     * Copied into a list so that encode writes the ids in a fixed order. The caller's set is not
     * kept.
     */
    private final List<String> usedOrigins;

    public StrikeUnlockSyncS2C(Set<String> usedOrigins) {
        this.usedOrigins = new ArrayList<>(usedOrigins);
    }

    public static void encode(StrikeUnlockSyncS2C msg, FriendlyByteBuf buf) {
        // The count goes first, and decode reads it back to know how many strings follow, so both
        // sides must keep this order.
        buf.m_130130_(msg.usedOrigins.size());
        for (String id : msg.usedOrigins) {
            buf.m_130070_(id);
        }
    }

    public static StrikeUnlockSyncS2C decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // The receiving side uses a set, so duplicate ids collapse and the sent order is not kept.
        Set<String> usedOrigins = new HashSet<>();
        for (int i = 0; i < count; i++) {
            usedOrigins.add(buf.m_130277_());
        }
        return new StrikeUnlockSyncS2C(usedOrigins);
    }

    public static void handle(StrikeUnlockSyncS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // The work runs later on the main thread. The dist check keeps the client-only handler
        // from being loaded on a server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(msg)));
        // The packet is marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {
        private static void handle(StrikeUnlockSyncS2C msg) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) {
                return;
            }
            // This replaces the whole unlock set rather than merging into it.
            StrikeUnlockCapability.get(mc.f_91074_)
                    .ifPresent(unlock -> unlock.replaceAll(msg.usedOrigins));
        }
    }
}
