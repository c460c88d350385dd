/*
 * Listens for command events and, when the command is dmzreload, re-reads both config loaders,
 * broadcasts the freshly loaded DalvoVoConfig values plus a client-config reload signal to all
 * connected clients, then logs. The handler only observes and never cancels the event.
 */
package com.dalvovo;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Watches executed commands for {@code /dmzreload}, reloads dalvovo's
 * config files from disk and pushes the new values to every connected client,
 * together with a signal to reload their client config.
 */
public class DMZReloadHook {

    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        String input = event.getParseResults().getReader().getString();
        // Strips an optional leading slash, so "/dmzreload" and "dmzreload" both become
        // "dmzreload".
        String command = input.startsWith("/") ? input.substring(1) : input;
        // Accepts the bare command or the command followed by a space and arguments: "dmzreload
        // all" passes, while "dmzreloadx" returns here.
        if (!command.equals("dmzreload") && !command.startsWith("dmzreload ")) {
            return;
        }

        // Loading happens before the packet is built, so the sync carries the values just read
        // from disk.
        DalvoVoConfig.load();
        StackedDrainConfigLoader.loadAll();

        // Push the reloaded values to every connected client.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server the broadcast is skipped, but the log line below still runs.
        if (server != null) {
            NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new SyncConfigS2C(
                            DalvoVoConfig.enableSagaQuestPreviewBPFallback,
                            DalvoVoConfig.enableCustomBattlePowerFormula,
                            DalvoVoConfig.bringTargetKiSenseLevel,
                            DalvoVoConfig.bringTargetInstantTransmissionLevel,
                            DalvoVoConfig.bringGroupKiSenseLevel,
                            DalvoVoConfig.bringGroupInstantTransmissionLevel));
            NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new ReloadClientConfigS2C());
        }

        DalvoVoExperience.LOGGER.info(
                "[DalvoVoExperience] Detected /dmzreload - reloaded DalvoVo config (enableSagaQuestPreviewBPFallback, enableCustomBattlePowerFormula, bringTargetKiSenseLevel, bringTargetInstantTransmissionLevel, bringGroupKiSenseLevel, bringGroupInstantTransmissionLevel) and stackedHealthDrainMultiplier, broadcast to all connected clients (including a client-config reload signal).");
    }
}
