/*
 * Sends a config field name and a float from client to server. On the server's main thread, a
 * sender with permission level 2 has the value stored through DalvoVoConfig, choosing the boolean
 * or numeric setter from the field's declared type. Only a successful write triggers a broadcast
 * of the same six-value SyncConfigS2C snapshot that toggle writes send.
 */
package com.dalvovo.network;

import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Client -> server: set one DalvoVoConfig numeric/boolean field. Server-authoritative. */
public class SetTuningFieldC2S {

    private final String key;
    /**
     * A single float carries both kinds of field, so boolean fields arrive encoded as numbers.
     */
    private final float value;

    public SetTuningFieldC2S(String key, float value) {
        this.key = key;
        this.value = value;
    }

    public static void encode(SetTuningFieldC2S msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.key, 128);
        buf.writeFloat(msg.value);
    }

    public static SetTuningFieldC2S decode(FriendlyByteBuf buf) {
        return new SetTuningFieldC2S(buf.m_130136_(128), buf.readFloat());
    }

    public static void handle(SetTuningFieldC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Only an op (level 2, as /dmzr config asks) changes the server's config.
            if (!ctx.get().getSender().m_20310_(2)) return;
            // For boolean fields, true means strictly greater than 0.5f: 1.0f gives true, while
            // 0.5f and 0.0f give false. Other field types pass the float unchanged to
            // setNumericAndSave.
            boolean applied = DalvoVoConfig.type(msg.key) == DalvoVoConfig.FieldType.BOOLEAN
                    ? DalvoVoConfig.setBooleanAndSave(msg.key, msg.value > 0.5f)
                    : DalvoVoConfig.setNumericAndSave(msg.key, msg.value);
            // When neither setter reports success, no snapshot is sent.
            if (!applied) return;

            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // The snapshot holds the two toggles and four bring levels, not necessarily the
                // field just written.
                NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new SyncConfigS2C(
                        DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback,
                        DalvoVoFeatureToggles.enableCustomBattlePowerFormula,
                        DalvoVoConfig.bringTargetKiSenseLevel,
                        DalvoVoConfig.bringTargetInstantTransmissionLevel,
                        DalvoVoConfig.bringGroupKiSenseLevel,
                        DalvoVoConfig.bringGroupInstantTransmissionLevel
                ));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
