// Stand-in for DMZ's RadialNode: one entry of the radial menu.
package com.dragonminez.client.gui.radial;

import com.dragonminez.common.stats.StatsData;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface RadialNode {

    Component getLabel();

    ResourceLocation getIcon();

    /** Whether the entry can be chosen with these stats. */
    boolean isAvailable(StatsData data);
}
