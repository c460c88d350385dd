// Stand-in for DMZ's SkillToggleNode: a radial menu entry that toggles something, shown while a requirement holds.
package com.dragonminez.client.gui.radial.nodes;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.common.stats.StatsData;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SkillToggleNode extends AbstractRadialNode {

    private final Predicate<StatsData> requirement;
    private final Predicate<StatsData> active;
    private final BiConsumer<StatsData, Boolean> onToggle;

    /** onToggle gets the stats and whether the entry was active before the toggle. */
    public SkillToggleNode(Component label, ResourceLocation icon, Predicate<StatsData> requirement,
                           Predicate<StatsData> active, BiConsumer<StatsData, Boolean> onToggle) {
        super(label, icon);
        this.requirement = requirement;
        this.active = active;
        this.onToggle = onToggle;
    }

    @Override
    public boolean isAvailable(StatsData data) {
        return requirement.test(data);
    }

    /** Whether the entry shows as on (highlighted). */
    public boolean isActive(StatsData data) {
        return active.test(data);
    }

    /** Chosen in the menu: toggles when available. */
    public void toggle(StatsData data) {
        if (isAvailable(data)) {
            onToggle.accept(data, isActive(data));
        }
    }
}
