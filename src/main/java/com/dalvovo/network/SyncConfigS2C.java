/*
 * Carries six server-side settings to a client: two feature flags and four level values. encode
 * writes them in a fixed order, and decode reads them back in that same order into a new message.
 * handle then copies the values into the static fields of DalvoVoFeatureToggles and DalvoVoConfig
 * through the network context's work queue.
 */
package com.dalvovo.network;

import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncConfigS2C {
   /**
    * Fixed at construction and only read afterward, by encode and handle.
    */
   private final boolean enableSagaQuestPreviewBPFallback;
   private final boolean enableCustomBattlePowerFormula;
   private final int bringTargetKiSenseLevel;
   private final int bringTargetInstantTransmissionLevel;
   private final int bringGroupKiSenseLevel;
   private final int bringGroupInstantTransmissionLevel;

   public SyncConfigS2C(boolean enableSagaQuestPreviewBPFallback, boolean enableCustomBattlePowerFormula, int bringTargetKiSenseLevel, int bringTargetInstantTransmissionLevel, int bringGroupKiSenseLevel, int bringGroupInstantTransmissionLevel) {
      this.enableSagaQuestPreviewBPFallback = enableSagaQuestPreviewBPFallback;
      this.enableCustomBattlePowerFormula = enableCustomBattlePowerFormula;
      this.bringTargetKiSenseLevel = bringTargetKiSenseLevel;
      this.bringTargetInstantTransmissionLevel = bringTargetInstantTransmissionLevel;
      this.bringGroupKiSenseLevel = bringGroupKiSenseLevel;
      this.bringGroupInstantTransmissionLevel = bringGroupInstantTransmissionLevel;
   }

   /**
    * The write order must match decode's read order: two booleans, then the four level ints from
    * target Ki Sense to group Instant Transmission. Changing one side alone shifts every later
    * field.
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
      // Java evaluates arguments left to right, so each read lands in the constructor parameter in
      // the order encode wrote it.
      return new SyncConfigS2C(buf.readBoolean(), buf.readBoolean(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
   }

   public static void handle(SyncConfigS2C msg, Supplier<NetworkEvent.Context> ctx) {
      // The static config fields are assigned inside enqueued work rather than directly in this
      // handler call.
      ctx.get().enqueueWork(() -> {
         DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback = msg.enableSagaQuestPreviewBPFallback;
         DalvoVoFeatureToggles.enableCustomBattlePowerFormula = msg.enableCustomBattlePowerFormula;
         DalvoVoConfig.bringTargetKiSenseLevel = msg.bringTargetKiSenseLevel;
         DalvoVoConfig.bringTargetInstantTransmissionLevel = msg.bringTargetInstantTransmissionLevel;
         DalvoVoConfig.bringGroupKiSenseLevel = msg.bringGroupKiSenseLevel;
         DalvoVoConfig.bringGroupInstantTransmissionLevel = msg.bringGroupInstantTransmissionLevel;
      });
      // The packet is marked handled straight away, before the queued copy has necessarily run.
      ctx.get().setPacketHandled(true);
   }
}
