// Stand-in for DMZ's MovementNode: the radial menu's movement category (flight and sprint toggles).
package com.dragonminez.client.gui.radial.nodes;

import java.util.ArrayList;
import java.util.List;

import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.common.stats.StatsData;

import net.minecraft.network.chat.Component;

public class MovementNode extends CategoryNode {

    private boolean flying;
    private boolean sprinting;

    public MovementNode() {
        super(Component.m_237113_("Movement"), icon("movement"));
    }

    @Override
    protected List<RadialNode> buildChildren(StatsData data) {
        List<RadialNode> children = new ArrayList<>();
        children.add(new SkillToggleNode(Component.m_237113_("Fly"), icon("fly"),
                stats -> stats.getSkills().getSkillLevel("fly") > 0, stats -> flying, (stats, on) -> flying = !on));
        children.add(new SkillToggleNode(Component.m_237113_("Sprint"), icon("sprint"),
                stats -> true, stats -> sprinting, (stats, on) -> sprinting = !on));
        return children;
    }
}
