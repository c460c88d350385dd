/*
 * Sends one key/value string pair from client to server. On the server's main thread, a sender
 * with permission level 2 has it stored through DMZCompatConfig.setAndSave. Only if that returns
 * true is the whole compat state rebroadcast to every player as a SyncCompatConfigS2C.
 */
package com.dalvovo.network;

import com.dalvovo.config.DMZCompatConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Client -> server: set one compat/avoidance field. Server-authoritative. */
public class SetCompatFieldC2S {

    private final String key;
    private final String value;

    public SetCompatFieldC2S(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static void encode(SetCompatFieldC2S msg, FriendlyByteBuf buf) {
        // Length limits of 64 for the key and 16 for the value are shared with decode and must
        // match there.
        buf.m_130072_(msg.key, 64);
        buf.m_130072_(msg.value, 16);
    }

    public static SetCompatFieldC2S decode(FriendlyByteBuf buf) {
        return new SetCompatFieldC2S(buf.m_130136_(64), buf.m_130136_(16));
    }

    public static void handle(SetCompatFieldC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Only an op (level 2, as /dmzr config asks) changes the server's config.
            if (!ctx.get().getSender().m_20310_(2)) return;
            // When setAndSave returns false, nothing is broadcast and clients keep their previous
            // state.
            if (!DMZCompatConfig.setAndSave(msg.key, msg.value)) return;

            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // Sends the complete current state, not just the changed key, so every client
                // converges on the server's values.
                NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), SyncCompatConfigS2C.current());
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
