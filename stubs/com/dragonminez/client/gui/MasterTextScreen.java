// Stand-in for DMZ's MasterTextScreen: a master's dialogue screen; Piccolo's and the weight service's pages have a
// weight input whose length is limited.
package com.dragonminez.client.gui;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MasterTextScreen extends Screen {

    private final String master;

    /** master: "piccolo" or the name of a weight service master. */
    public MasterTextScreen(String master) {
        super(Component.m_237113_(master));
        this.master = master;
    }

    @Override
    protected void m_7856_() {
        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2;
        if ("piccolo".equals(master)) {
            StatsData data = f_96541_.f_91074_ == null ? null
                    : StatsProvider.get(StatsCapability.INSTANCE, f_96541_.f_91074_).orElse(null);
            initPiccolo(centerX, centerY, data);
        } else {
            initWeightService(centerX, centerY, master);
        }
    }

    private void initPiccolo(int centerX, int centerY, StatsData statsData) {
        EditBox weightInput = new EditBox(f_96547_, centerX - 50, centerY + 20, 100, 20, Component.m_237113_("Weight"));
        weightInput.m_94199_(6);
        m_142416_(weightInput);
    }

    private void initWeightService(int centerX, int centerY, String masterName) {
        EditBox weightInput = new EditBox(f_96547_, centerX - 50, centerY + 20, 100, 20, Component.m_237113_("Weight"));
        weightInput.m_94199_(6);
        m_142416_(weightInput);
    }
}
