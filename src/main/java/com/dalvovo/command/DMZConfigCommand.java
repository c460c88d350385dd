/*
 * Adds a "config" child under the "dmzr" command root; when a player runs it, that player is sent
 * an OpenConfigMenuS2C packet over NetworkHandler.CHANNEL requesting both the TOGGLES and TUNING
 * pages, gated by the requires predicate.
 */
package com.dalvovo.command;

import com.dalvovo.menu.ConfigMenuPage;
import com.dalvovo.network.NetworkHandler;
import com.dalvovo.network.OpenConfigMenuS2C;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Subscribes on the default event bus for mod id "dalvovo"; the private constructor keeps
 * this a holder of static handlers only.
 */
@Mod.EventBusSubscriber(modid = "dalvovo")
public final class DMZConfigCommand {

    private DMZConfigCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        var dispatcher = event.getDispatcher();
        // Brigadier merges a register call into an existing root of the same name, so this "dmzr"
        // and the one in DMZFusionCommand end up as one root holding both subcommands.
        dispatcher.register(
                Commands.m_82127_("dmzr")
                        .then(Commands.m_82127_("config")
                                .requires(source -> source.m_6761_(2))
                                .executes(ctx -> {
                                    var entity = ctx.getSource().m_81373_();
                                    if (entity instanceof ServerPlayer player) {
                                        // The two page constants are combined with bitwise OR into
                                        // one value, so a single packet asks for both pages.
                                        NetworkHandler.CHANNEL.send(
                                                PacketDistributor.PLAYER.with(() -> player),
                                                new OpenConfigMenuS2C(ConfigMenuPage.TOGGLES | ConfigMenuPage.TUNING));
                                    }
                                    // Non-player sources get no packet, but the command still
                                    // reports success.
                                    return 1;
                                }))
        );
    }
}
