/*
 * Carries a two-level map, string group keys to string-keyed doubles, from server to client and on
 * arrival replaces the client's copy of StackedHealthDrainHandler.STACKED_MULTIPLIERS with it.
 * encode and decode are a matched pair: a group count, then for each group its key, a form count
 * and key–value pairs, so the read order must mirror the write order exactly.
 */
package com.dalvovo.stackeddrain.network;

import com.dalvovo.stackeddrain.StackedHealthDrainHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncStackedDrainS2C {
    private final Map<String, Map<String, Double>> data;

    public SyncStackedDrainS2C(Map<String, Map<String, Double>> data) {
        this.data = data;
    }

    /**
     * Inner maps are written in their own iteration order; an empty outer map encodes as a single
     * zero count and decodes back to an empty map.
     */
    public static void encode(SyncStackedDrainS2C msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.data.size());
        for (Map.Entry<String, Map<String, Double>> group : msg.data.entrySet()) {
            buf.m_130070_(group.getKey());
            buf.writeInt(group.getValue().size());
            for (Map.Entry<String, Double> form : group.getValue().entrySet()) {
                buf.m_130070_(form.getKey());
                buf.writeDouble(form.getValue());
            }
        }
    }

    /**
     * Builds fresh HashMaps, so if a key repeats in the stream the last value read wins.
     */
    public static SyncStackedDrainS2C decode(FriendlyByteBuf buf) {
        int groupCount = buf.readInt();
        Map<String, Map<String, Double>> data = new HashMap<>();
        for (int i = 0; i < groupCount; i++) {
            String group = buf.m_130277_();
            int formCount = buf.readInt();
            Map<String, Double> forms = new HashMap<>();
            for (int j = 0; j < formCount; j++) {
                forms.put(buf.m_130277_(), buf.readDouble());
            }
            data.put(group, forms);
        }
        return new SyncStackedDrainS2C(data);
    }

    public static void handle(SyncStackedDrainS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // The swap runs as queued main-thread work; clearing before putAll means groups missing
        // from the message are dropped rather than kept from an earlier sync.
        ctx.get().enqueueWork(() -> {
            StackedHealthDrainHandler.STACKED_MULTIPLIERS.clear();
            StackedHealthDrainHandler.STACKED_MULTIPLIERS.putAll(msg.data);
        });
        ctx.get().setPacketHandled(true);
    }
}
