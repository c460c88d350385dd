/*
 * Holds every compat state as a list of strings ordered like DMZCompatConfig.allKeys(). The server
 * builds it with current(), and the client applies it by pairing each position with the key at the
 * same index. Keys themselves are never sent, so both sides must hold the same key list in the
 * same order.
 */
package com.dalvovo.network;

import com.dalvovo.config.DMZCompatConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: bulk update of all compat/avoidance config states, in key order. Sent on any change. */
public class SyncCompatConfigS2C {

    private final List<String> states;

    public SyncCompatConfigS2C(List<String> states) {
        this.states = states;
    }

    public static SyncCompatConfigS2C current() {
        List<String> states = new ArrayList<>();
        for (String key : DMZCompatConfig.allKeys()) {
            states.add(DMZCompatConfig.getState(key));
        }
        return new SyncCompatConfigS2C(states);
    }

    public static void encode(SyncCompatConfigS2C msg, FriendlyByteBuf buf) {
        // Writes a count prefix, then each state capped at 16 characters, the same value limit
        // SetCompatFieldC2S uses.
        buf.m_130130_(msg.states.size());
        for (String s : msg.states) buf.m_130072_(s, 16);
    }

    public static SyncCompatConfigS2C decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<String> states = new ArrayList<>(count);
        for (int i = 0; i < count; i++) states.add(buf.m_130136_(16));
        return new SyncCompatConfigS2C(states);
    }

    public static void handle(SyncCompatConfigS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            List<String> keys = DMZCompatConfig.allKeys();
            // Takes the smaller of the two sizes. If the server sends 5 states and the client
            // knows 4 keys, only the first 4 are applied. Surplus keys on either side keep their
            // local values.
            int count = Math.min(keys.size(), msg.states.size());
            for (int i = 0; i < count; i++) {
                // Applied through setLocal rather than the saving setter used on the server.
                DMZCompatConfig.setLocal(keys.get(i), msg.states.get(i));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
