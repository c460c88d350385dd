package com.dalvovo;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client-side command hook that fires when the user types /dmzreload in
 * chat. At that point:
 *   1. We re-read the client config file immediately so any edits take effect
 *      without waiting for the server.
 *   2. We re-dispatch the command to the server as a normal command so the
 *      server-side handler still runs.
 *
 * The client-side reload happens even if the server-side command isn't
 * recognised.
 */
public class DMZReloadHookClient {

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Register a client-side /dmzreload that first reloads local config and
        // then forwards to the server (so the server-side handler also runs).
        dispatcher.register(Commands.m_82127_("dmzreload")
                .executes(ctx -> { reloadAndForward(ctx.getSource(), ""); return 1; })
                .then(Commands.m_82129_("args", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            // The greedy string captures everything after the command, spaces
                            // included, so "/dmzreload a b" yields "a b" and is forwarded intact.
                            String args = StringArgumentType.getString(ctx, "args");
                            reloadAndForward(ctx.getSource(), args);
                            return 1;
                        })));
    }

    /**
     * trailingArgs must not be null; an empty string means no arguments, and anything else is
     * appended after one space, e.g. "a b" becomes "dmzreload a b" once the slash is dropped.
     */
    private static void reloadAndForward(CommandSourceStack source, String trailingArgs) {
        // 1. Reload this client's config immediately
        DalvoVoClientConfig.load();
        DalvoVoExperience.LOGGER.info(
                "[DalvoVoExperience] Detected /dmzreload locally - reloaded client config "
                        + "(auraOpacityPercent, kiSenseShaderCompatMode).");

        // 2. Forward to the server as a normal command so the server-side handler runs too.
        String full = trailingArgs.isEmpty() ? "/dmzreload" : "/dmzreload " + trailingArgs;
        // When this field is null nothing is forwarded, but the local config reload above has
        // already happened.
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.f_108617_.m_246979_(full.substring(1)); // strip leading "/"
        }
    }
}
