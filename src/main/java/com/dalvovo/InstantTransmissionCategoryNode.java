package com.dalvovo;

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
 * Radial menu category for choosing the Instant Transmission mode. Each mode
 * is a {@link SkillToggleNode} gated by its {@code requirement} predicate:
 * <ul>
 *   <li>"Self Only": always available.</li>
 *   <li>"Bring Target": KiSense &ge; {@link DalvoVoConfig#bringTargetKiSenseLevel}
 *       <b>and</b> Instant Transmission &ge; {@link DalvoVoConfig#bringTargetInstantTransmissionLevel}.</li>
 *   <li>"Bring Group": KiSense &ge; {@link DalvoVoConfig#bringGroupKiSenseLevel}
 *       <b>and</b> Instant Transmission &ge; {@link DalvoVoConfig#bringGroupInstantTransmissionLevel}.</li>
 * </ul>
 * Selecting a mode stores it locally and sends it to the server via
 * {@link InstantTransmissionModeC2S}.
 */
public class InstantTransmissionCategoryNode extends CategoryNode {

    public InstantTransmissionCategoryNode() {
        super(Component.m_237113_("Instant Transmission"), icon("movement"));
    }

    /**
     * Mode numbers 0, 1 and 2 must stay within the range clamped by InstantTransmissionModeC2S.
     * Any other number would be stored as 0 or 2.
     */
    @Override
    protected List<RadialNode> buildChildren(StatsData data) {
        List<RadialNode> children = new ArrayList<>();
        children.add(modeNode("Self Only", "movement.png", 0,
                statsData -> true));
        children.add(modeNode("Bring Target",
                "fly.png",
                1,
                statsData -> statsData.getSkills().getSkillLevel("kisense")
                        >= DalvoVoConfig.bringTargetKiSenseLevel
                        && statsData.getSkills().getSkillLevel("instant_transmission")
                                >= DalvoVoConfig.bringTargetInstantTransmissionLevel));
        children.add(modeNode("Bring Group",
                "sprint.png",
                2,
                statsData -> statsData.getSkills().getSkillLevel("kisense")
                        >= DalvoVoConfig.bringGroupKiSenseLevel
                        && statsData.getSkills().getSkillLevel("instant_transmission")
                                >= DalvoVoConfig.bringGroupInstantTransmissionLevel));
        return children;
    }

    private SkillToggleNode modeNode(String label, String iconFile, int mode,
            Predicate<StatsData> requirement) {
        return new SkillToggleNode(
                Component.m_237113_(label),
                new ResourceLocation("dragonminez", "textures/gui/radial/" + iconFile),
                requirement,
                statsData -> InstantTransmissionModeC2S.getClientSelectedMode() == mode,
                (statsData, ignoredCurrentState) -> {
                    // The local highlight changes at once and does not wait for the server.
                    InstantTransmissionModeC2S.setClientSelectedMode(mode);
                    NetworkHandler.CHANNEL.sendToServer(new InstantTransmissionModeC2S(mode));
                });
    }
}
