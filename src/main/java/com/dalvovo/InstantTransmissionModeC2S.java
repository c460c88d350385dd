package com.dalvovo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server packet selecting the Instant Transmission mode
 * (0 = self only, 1 = bring target, 2 = bring group). The server stores the
 * clamped mode per player; the client keeps its own selection for the radial menu.
 */
public class InstantTransmissionModeC2S {

    /**
     * Per-player mode on the server. Entries are never removed here, so a mode outlives a
     * disconnect for as long as the server runs.
     */
    private static final Map<UUID, Integer> PLAYER_MODES = new ConcurrentHashMap<>();

    private final int mode;

    public InstantTransmissionModeC2S(int mode) {
        this.mode = mode;
    }

    public static void encode(InstantTransmissionModeC2S msg, FriendlyByteBuf buf) {
        // encode and decode must read and write the same type, or the mode arrives wrong.
        buf.m_130130_(msg.mode);
    }

    public static InstantTransmissionModeC2S decode(FriendlyByteBuf buf) {
        return new InstantTransmissionModeC2S(buf.m_130242_());
    }

    public static void handle(InstantTransmissionModeC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The store runs on the main server thread. A packet without a sending player is dropped.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            // Out-of-range values are pinned: 5 becomes 2, and -1 becomes 0.
            int clamped = Math.max(0, Math.min(2, msg.mode));
            PLAYER_MODES.put(sender.m_20148_(), clamped);
        });
        context.setPacketHandled(true);
    }

    // Mode currently selected in the client's radial menu.
    private static int clientSelectedMode = 0;

    public static int getClientSelectedMode() {
        return clientSelectedMode;
    }

    public static void setClientSelectedMode(int mode) {
        clientSelectedMode = Math.max(0, Math.min(2, mode));
    }

    /**
     * A player who never sent a mode gets 0, which is self only.
     */
    public static int getMode(UUID playerId) {
        return PLAYER_MODES.getOrDefault(playerId, 0);
    }
}
