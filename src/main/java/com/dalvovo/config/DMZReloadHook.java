package com.dalvovo.config;

import com.dalvovo.DalvoVoExperience;
import com.dalvovo.ReloadClientConfigS2C;
import com.dalvovo.network.NetworkHandler;
import com.dalvovo.network.SyncCompatConfigS2C;
import com.dalvovo.network.SyncConfigS2C;
import com.dalvovo.stackeddrain.StackedDrainConfigLoader;
import com.dalvovo.strike.registry.StrikeSnippetTimingConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Intercepts the {@code /dmzreload} command and reloads all DalvoVo
 * config files from disk, then broadcasts the client-synced fields
 * ({@link SyncConfigS2C}) and the compat config ({@link SyncCompatConfigS2C})
 * to all connected clients so they update without a restart, then tells each
 * client to re-read its client_config.json ({@link ReloadClientConfigS2C}).
 * Android and clash fields are server-only and are not broadcast.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DMZReloadHook {

    /**
     * Runs for every command the server parses. Anything other than dmzreload, or a dmzreload from
     * a sender below op level 2, returns before any config file is read.
     */
    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        String input = event.getParseResults().getReader().getString();
        // The leading slash is optional, so both "dmzreload" and "/dmzreload" match.
        String cmd = input.startsWith("/") ? input.substring(1) : input;
        // Matches the bare command or the command followed by arguments, but not a longer name
        // such as "dmzreloadx". The event is never cancelled here, so the command still goes on to
        // normal dispatch.
        if (!cmd.equals("dmzreload") && !cmd.startsWith("dmzreload ")) return;
        // A sender without op level 2, whom normal dispatch would refuse, reloads nothing.
        if (!event.getParseResults().getContext().getSource().m_6761_(2)) return;
        DalvoVoFeatureToggles.load();
        DalvoVoConfig.load();
        DMZCompatConfig.load();
        StackedDrainConfigLoader.loadAll(); // stacked health drain config files
        StrikeSnippetTimingConfig.loadAll(); // strike-snippet timing config files

        // Broadcast the refreshed client-relevant config fields live, no
        // restart needed: the saga quest preview BP fallback toggle, the
        // custom battle power formula toggle and the four bring level values.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Sending happens only after every load above has finished, so the packets carry the new
        // values. With no running server nothing is sent, but the files are still reloaded.
        if (server != null) {
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.ALL.noArg(),
                    new SyncConfigS2C(
                            DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback,
                            DalvoVoFeatureToggles.enableCustomBattlePowerFormula,
                            DalvoVoConfig.bringTargetKiSenseLevel,
                            DalvoVoConfig.bringTargetInstantTransmissionLevel,
                            DalvoVoConfig.bringGroupKiSenseLevel,
                            DalvoVoConfig.bringGroupInstantTransmissionLevel));
            // Also broadcast the current compat config.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.ALL.noArg(),
                    SyncCompatConfigS2C.current());
            // Every client re-reads its own client_config.json.
            NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new ReloadClientConfigS2C());
        }

        // The two android values are read after the reload, so the log shows the values now in
        // effect.
        DalvoVoExperience.LOGGER.info(
                "[DalvoVoExperience] Detected /dmzreload - reloaded DalvoVo config (enableSagaQuestPreviewBPFallback, enableCustomBattlePowerFormula, bringTargetKiSenseLevel, bringTargetInstantTransmissionLevel, bringGroupKiSenseLevel, bringGroupInstantTransmissionLevel, allowedClashKiTypes, androidKiChargeDisabled={}, androidPassiveKiRegenMultiplier={}), compat_config.json, and stackedHealthDrainMultiplier - client-synced fields broadcast to all connected clients (android/clash fields are server-only, no broadcast needed).",
                DalvoVoFeatureToggles.androidKiChargeDisabled,
                DalvoVoConfig.androidPassiveKiRegenMultiplier);
    }
}
