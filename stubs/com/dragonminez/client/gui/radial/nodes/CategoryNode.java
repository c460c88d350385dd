// Stand-in for DMZ's CategoryNode: a radial menu entry that opens a ring of child entries.
package com.dragonminez.client.gui.radial.nodes;

import java.util.ArrayList;
import java.util.List;

import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.common.stats.StatsData;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class CategoryNode extends AbstractRadialNode {

    public CategoryNode(Component label, ResourceLocation icon) {
        super(label, icon);
    }

    /** The radial menu icon of that name: dragonminez:textures/gui/radial/<name>.png */
    protected static ResourceLocation icon(String name) {
        return new ResourceLocation("dragonminez", "textures/gui/radial/" + name + ".png");
    }

    /** The children for these stats, built each time the category opens. */
    protected List<RadialNode> buildChildren(StatsData data) {
        return new ArrayList<>();
    }

    public List<RadialNode> getChildren(StatsData data) {
        return buildChildren(data);
    }
}
