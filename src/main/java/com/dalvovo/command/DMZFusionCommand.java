/*
 * Registers "defuse" under the "dmzr" root. When run, it works out which online player leads the
 * sender's fusion, ends that fusion through FusionLogic, and tells both players. Either half may
 * run it: the leader uses its own data, while the other half looks up the leader and reads its
 * data. Every failure path answers the source with a message and returns 0, and success returns 1.
 */
package com.dalvovo.command;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Status;
import com.dragonminez.server.util.FusionLogic;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the opt-in "/dmzr defuse" command: lets either half of a fused pair end their own
 * fusion early without OP. It only affects the sender's own current fusion, so no permission is
 * required beyond the feature toggle.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DMZFusionCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requires predicate reads the static toggle each time Brigadier checks the node, so
        // changing the toggle at runtime changes whether the command can be run without
        // registering it again.
        dispatcher.register(
                Commands.m_82127_("dmzr")
                        .then(Commands.m_82127_("defuse")
                                .requires(source -> DalvoVoFeatureToggles.dmzfDefuseCommandEnabled)
                                .executes(DMZFusionCommand::executeDefuse))
        );
    }

    private static int executeDefuse(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        // Sources whose entity is not a ServerPlayer, such as the server console, are rejected
        // here.
        if (!(source.m_81373_() instanceof ServerPlayer sender)) {
            source.m_81352_(Component.m_237113_("Only a player can use /dmzr defuse."));
            return 0;
        }
        // An empty capability is turned into null so that one check covers it.
        StatsData senderData = StatsProvider.get(StatsCapability.INSTANCE, sender).orElse(null);
        if (senderData == null) {
            source.m_81352_(Component.m_237113_("Could not read your character data."));
            return 0;
        }
        Status senderStatus = senderData.getStatus();
        if (!senderStatus.isFused()) {
            source.m_81352_(Component.m_237113_("You are not currently fused."));
            return 0;
        }

        // Resolve the leader regardless of which half ran the command - the partner can run it too.
        ServerPlayer leader;
        StatsData leaderData;
        ServerPlayer partner;
        // For the leader, getFusionPartnerUUID is the other half. partner stays null when there is
        // no UUID or the lookup returns null, and the fusion is still ended.
        if (senderStatus.isFusionLeader()) {
            leader = sender;
            leaderData = senderData;
            UUID partnerUUID = senderStatus.getFusionPartnerUUID();
            partner = partnerUUID != null
                    ? sender.m_20194_().m_6846_().m_11259_(partnerUUID)
                    : null;
        } else {
            // For the non-leader, the same field holds the leader's UUID. Unlike the leader
            // branch, a missing leader aborts here, because endFusion is called with the leader
            // and the leader's data.
            UUID leaderUUID = senderStatus.getFusionPartnerUUID();
            ServerPlayer resolvedLeader = leaderUUID != null
                    ? sender.m_20194_().m_6846_().m_11259_(leaderUUID)
                    : null;
            if (resolvedLeader == null) {
                source.m_81352_(Component.m_237113_("Your fusion partner is no longer online - cannot defuse."));
                return 0;
            }
            StatsData resolvedLeaderData = StatsProvider.get(StatsCapability.INSTANCE, resolvedLeader).orElse(null);
            if (resolvedLeaderData == null) {
                source.m_81352_(Component.m_237113_("Could not read your fusion partner's character data."));
                return 0;
            }
            leader = resolvedLeader;
            leaderData = resolvedLeaderData;
            partner = sender;
        }

        // This is read from the leader's status before endFusion runs, so the Pothala decision
        // does not depend on what endFusion leaves behind. Calling equals on the constant also
        // treats a null type as not Pothala.
        boolean isPothala = "POTHALA".equals(leaderData.getStatus().getFusionType());

        // Pothala fusions are additionally broken for both players.
        FusionLogic.endFusion(leader, leaderData, isPothala);
        if (isPothala) {
            FusionLogic.breakPothala(leader);
            if (partner != null) {
                FusionLogic.breakPothala(partner);
            }
        }

        leader.m_213846_(Component.m_237113_("Fusion ended early."));
        // The identity check sends only one message if the partner lookup resolved to the leader
        // itself.
        if (partner != null && partner != leader) {
            partner.m_213846_(Component.m_237113_("Your fusion was ended early."));
        }
        return 1;
    }
}
