package com.dalvovo.config;

import com.dalvovo.DalvoVoExperience;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side companion to {@link DMZReloadHook} for the same
 * {@code /dmzreload} command: when the command is typed locally, reloads
 * only the client config file.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DMZReloadHookClient {

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private DMZReloadHookClient() {}

    @SubscribeEvent
    public static void onClientChat(ClientChatEvent event) {
        String msg = event.getMessage();
        String cmd = msg.startsWith("/") ? msg.substring(1) : msg;
        // Same match rule as the server hook: the bare command or the command with arguments, with
        // an optional leading slash.
        if (!cmd.equals("dmzreload") && !cmd.startsWith("dmzreload ")) return;
        // Only the client file is read here. The server configs are reloaded by the server hook.
        DalvoVoClientConfig.load();
        DalvoVoExperience.LOGGER.info(
                "[DalvoVoExperience] Detected /dmzreload locally - reloaded client_config.json (kiSenseShaderCompatMode, kiSenseBpOverflowFixEnabled, extendedNumberAbbreviationEnabled, weightInputLengthRaiseEnabled, instantTransmissionMenuEnabled).");
    }
}
