/*
 * Carries six config values from server to client: encode writes the two booleans and then the
 * four ints in one fixed order, decode reads them back in that same order into the constructor,
 * and handle copies them into the static DalvoVoConfig fields. The message holds no other state,
 * so its only job is getting that order right on both ends.
 */
package com.dalvovo;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client copy of six DalvoVoConfig values, so the client uses the server's settings
 * instead of its own.
 */
public class SyncConfigS2C {

    /**
     * All six fields are final and set only by the constructor, so a message cannot change after
     * it is built.
     */
    private final boolean enableSagaQuestPreviewBPFallback;
    private final boolean enableCustomBattlePowerFormula;
    private final int bringTargetKiSenseLevel;
    private final int bringTargetInstantTransmissionLevel;
    private final int bringGroupKiSenseLevel;
    private final int bringGroupInstantTransmissionLevel;

    public SyncConfigS2C(boolean enableSagaQuestPreviewBPFallback, boolean enableCustomBattlePowerFormula,
                         int bringTargetKiSenseLevel, int bringTargetInstantTransmissionLevel,
                         int bringGroupKiSenseLevel, int bringGroupInstantTransmissionLevel) {
        this.enableSagaQuestPreviewBPFallback = enableSagaQuestPreviewBPFallback;
        this.enableCustomBattlePowerFormula = enableCustomBattlePowerFormula;
        this.bringTargetKiSenseLevel = bringTargetKiSenseLevel;
        this.bringTargetInstantTransmissionLevel = bringTargetInstantTransmissionLevel;
        this.bringGroupKiSenseLevel = bringGroupKiSenseLevel;
        this.bringGroupInstantTransmissionLevel = bringGroupInstantTransmissionLevel;
    }

    /**
     * Field order here must match decode exactly; inserting, removing or reordering a write shifts
     * every later read on the client.
     */
    public static void encode(SyncConfigS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.enableSagaQuestPreviewBPFallback);
        buf.writeBoolean(msg.enableCustomBattlePowerFormula);
        buf.m_130130_(msg.bringTargetKiSenseLevel);
        buf.m_130130_(msg.bringTargetInstantTransmissionLevel);
        buf.m_130130_(msg.bringGroupKiSenseLevel);
        buf.m_130130_(msg.bringGroupInstantTransmissionLevel);
    }

    public static SyncConfigS2C decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the two boolean reads and four int reads fill
        // the constructor parameters in the same order encode wrote them.
        return new SyncConfigS2C(buf.readBoolean(), buf.readBoolean(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncConfigS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // The assignments are queued with enqueueWork instead of being done inline on the network
        // thread.
        ctx.get().enqueueWork(() -> {
            DalvoVoConfig.enableSagaQuestPreviewBPFallback = msg.enableSagaQuestPreviewBPFallback;
            DalvoVoConfig.enableCustomBattlePowerFormula = msg.enableCustomBattlePowerFormula;
            DalvoVoConfig.bringTargetKiSenseLevel = msg.bringTargetKiSenseLevel;
            DalvoVoConfig.bringTargetInstantTransmissionLevel = msg.bringTargetInstantTransmissionLevel;
            DalvoVoConfig.bringGroupKiSenseLevel = msg.bringGroupKiSenseLevel;
            DalvoVoConfig.bringGroupInstantTransmissionLevel = msg.bringGroupInstantTransmissionLevel;
        });
        // The packet is marked handled straight away, before the queued assignments have run.
        ctx.get().setPacketHandled(true);
    }
}
