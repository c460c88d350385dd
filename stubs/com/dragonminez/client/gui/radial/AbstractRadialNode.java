// Stand-in for DMZ's AbstractRadialNode: a radial menu entry with a label and an icon.
package com.dragonminez.client.gui.radial;

import com.dragonminez.common.stats.StatsData;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractRadialNode implements RadialNode {

    private final Component label;
    private final ResourceLocation icon;

    protected AbstractRadialNode(Component label, ResourceLocation icon) {
        this.label = label;
        this.icon = icon;
    }

    @Override
    public Component getLabel() {
        return label;
    }

    @Override
    public ResourceLocation getIcon() {
        return icon;
    }

    @Override
    public boolean isAvailable(StatsData data) {
        return true;
    }
}
