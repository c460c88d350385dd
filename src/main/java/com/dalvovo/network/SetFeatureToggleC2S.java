/*
 * Sends a toggle name and a boolean from client to server. On the server's main thread, a sender
 * with permission level 2 has it applied through DalvoVoFeatureToggles.setAndSave. Only when that
 * returns true does it broadcast a SyncConfigS2C snapshot to every player. A rejected write or an
 * insufficient permission level produces no reply at all.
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

/** Client -> server: set one DalvoVoFeatureToggles boolean. Server-authoritative. */
public class SetFeatureToggleC2S {

    private final String key;
    private final boolean value;

    public SetFeatureToggleC2S(String key, boolean value) {
        this.key = key;
        this.value = value;
    }

    public static void encode(SetFeatureToggleC2S msg, FriendlyByteBuf buf) {
        // Key strings are limited to 128 in both encode and decode.
        buf.m_130072_(msg.key, 128);
        buf.writeBoolean(msg.value);
    }

    public static SetFeatureToggleC2S decode(FriendlyByteBuf buf) {
        return new SetFeatureToggleC2S(buf.m_130136_(128), buf.readBoolean());
    }

    public static void handle(SetFeatureToggleC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Only an op (level 2, as /dmzr config asks) changes the server's config.
            if (!ctx.get().getSender().m_20310_(2)) return;
            // A false result stops here, so no snapshot goes out for a write that was not applied.
            if (!DalvoVoFeatureToggles.setAndSave(msg.key, msg.value)) return;

            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // The broadcast snapshot carries only these six values, in constructor order: two
                // toggles and four bring levels. The key just written reaches clients only if it
                // is one of them.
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
        // Set as handled right away, since the work above runs later on the main thread.
        ctx.get().setPacketHandled(true);
    }
}
