/*
 * Sends the group-to-form-to-multiplier map to clients and replaces their copy. Encode writes the
 * group count, then each group name with its form count, followed by each form name and its
 * double. Decode reads the same sequence into fresh HashMaps.
 */
package com.dalvovo;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncStackedDrainS2C {

    /**
     * The constructor stores the map reference without copying, so a message built from the live
     * map reflects it until encoded.
     */
    private final Map<String, Map<String, Double>> data;

    public SyncStackedDrainS2C(Map<String, Map<String, Double>> data) {
        this.data = data;
    }

    public static void encode(SyncStackedDrainS2C msg, FriendlyByteBuf buf) {
        // Counts come before entries so decode knows how many to read; an empty map encodes as a
        // single 0.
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
        ctx.get().enqueueWork(() -> {
            // Clearing before putAll drops groups the server no longer has instead of merging with
            // stale entries.
            StackedHealthDrainHandler.STACKED_MULTIPLIERS.clear();
            StackedHealthDrainHandler.STACKED_MULTIPLIERS.putAll(msg.data);
        });
        ctx.get().setPacketHandled(true);
    }
}
