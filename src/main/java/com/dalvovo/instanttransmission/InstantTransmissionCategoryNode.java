/*
 * Builds the radial-menu category that offers three Instant Transmission modes, numbered 0 to 2,
 * each as a toggle node made by modeNode. Each node has its own skill requirement. A node shows as
 * active when the client-side selected mode equals its number. Choosing a node stores that number
 * locally and then sends it to the server in an InstantTransmissionModeC2S packet.
 */
package com.dalvovo.instanttransmission;

import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.instanttransmission.network.InstantTransmissionModeC2S;
import com.dalvovo.network.NetworkHandler;
import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.client.gui.radial.nodes.CategoryNode;
import com.dragonminez.client.gui.radial.nodes.SkillToggleNode;
import com.dragonminez.common.stats.StatsData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Radial menu category for choosing the Instant Transmission mode. Self Only is always
 * available; Bring Target and Bring Group require configured Ki Sense and Instant
 * Transmission skill levels.
 */
public class InstantTransmissionCategoryNode extends CategoryNode {

    public InstantTransmissionCategoryNode() {
        super(Component.m_237113_("Instant Transmission"), icon("movement"));
    }

    @Override
    protected List<RadialNode> buildChildren(StatsData statsData) {
        List<RadialNode> children = new ArrayList<>();

        // Mode 0 has no requirement. It is also the default on the client and for any player the
        // server holds no entry for.
        children.add(modeNode("Self Only", "movement.png", 0,
                sd -> true));

        // Both skill levels must reach their config thresholds. For example, with kisense at 3 and
        // a threshold of 4 the predicate is false, whatever the instant_transmission level is.
        children.add(modeNode("Bring Target", "fly.png", 1,
                sd -> sd.getSkills().getSkillLevel("kisense") >= DalvoVoConfig.bringTargetKiSenseLevel
                        && sd.getSkills().getSkillLevel("instant_transmission") >= DalvoVoConfig.bringTargetInstantTransmissionLevel));

        // This checks the same two skills as Bring Target, but against separate Bring Group
        // thresholds, so the two modes can unlock at different levels.
        children.add(modeNode("Bring Group", "sprint.png", 2,
                sd -> sd.getSkills().getSkillLevel("kisense") >= DalvoVoConfig.bringGroupKiSenseLevel
                        && sd.getSkills().getSkillLevel("instant_transmission") >= DalvoVoConfig.bringGroupInstantTransmissionLevel));

        return children;
    }

    /**
     * Mode numbers passed here must stay within 0..2, because both the client setter and the
     * server handler clamp to that range. A mode of 3 would be stored as 2, so its node would
     * never show as active.
     */
    private SkillToggleNode modeNode(String label, String iconFile, int mode, Predicate<StatsData> requirement) {
        return new SkillToggleNode(
                Component.m_237113_(label),
                new ResourceLocation("dragonminez", "textures/gui/radial/" + iconFile),
                requirement,
                sd -> InstantTransmissionModeC2S.getClientSelectedMode() == mode,
                (sd, cur) -> {
                    // The local value is set first because the active predicate above reads it.
                    // The packet then updates the per-player copy that the server reads through
                    // getMode.
                    InstantTransmissionModeC2S.setClientSelectedMode(mode);
                    NetworkHandler.CHANNEL.sendToServer(new InstantTransmissionModeC2S(mode));
                }
        );
    }
}
