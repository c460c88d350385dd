/*
 * Carries one mode number from client to server and holds two stores of it. The first is a static
 * client-side field that the radial menu reads and writes. The second is a server map from player
 * UUID to the last mode that player sent. Both sides clamp the value to 0..2 and fall back to 0
 * when nothing has been set.
 */
package com.dalvovo.instanttransmission.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: the client's radial Instant Transmission mode selection changed. The server keeps the
 * latest selection per player (0 = Self Only, 1 = Bring Target, 2 = Bring Group).
 */
public class InstantTransmissionModeC2S {

    /**
     * Entries are never removed here, so a player's last mode outlives a disconnect for as long as
     * this class stays loaded.
     */
    private static final Map<UUID, Integer> PLAYER_MODES = new ConcurrentHashMap<>();

    private final int mode;

    public InstantTransmissionModeC2S(int mode) {
        this.mode = mode;
    }

    public static void encode(InstantTransmissionModeC2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.mode);
    }

    public static InstantTransmissionModeC2S decode(FriendlyByteBuf buf) {
        return new InstantTransmissionModeC2S(buf.m_130242_());
    }

    public static void handle(InstantTransmissionModeC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The map is written only inside the queued work and only after the sender check, so a
        // packet with no sender player changes nothing.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            // Out-of-range input is clamped, not rejected: 7 becomes 2 and -3 becomes 0.
            int clamped = Math.max(0, Math.min(2, msg.mode));
            PLAYER_MODES.put(sender.m_20148_(), clamped);
        });
        context.setPacketHandled(true);
    }

    /**
     * This is one value for the whole client JVM, not one per player, and nothing in this class
     * copies the server's value back into it.
     */
    private static int clientSelectedMode = 0;

    public static int getClientSelectedMode() {
        return clientSelectedMode;
    }

    public static void setClientSelectedMode(int mode) {
        clientSelectedMode = Math.max(0, Math.min(2, mode));
    }

    public static int getMode(UUID playerId) {
        return PLAYER_MODES.getOrDefault(playerId, 0);
    }
}
