// Stand-in for DMZ's CharacterStatsScreen: the character menu's statistics, drawn as a list or as a hexagon.
package com.dragonminez.client.gui.character;

import java.util.Locale;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class CharacterStatsScreen extends Screen {

    private boolean hexagonLayout;

    public CharacterStatsScreen() {
        super(Component.m_237113_("Character Stats"));
    }

    public void setHexagonLayout(boolean hexagonLayout) {
        this.hexagonLayout = hexagonLayout;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        LocalPlayer player = f_96541_ == null ? null : f_96541_.f_91074_;
        if (player == null) {
            return;
        }
        StatsData data = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
        if (data == null) {
            return;
        }
        if (hexagonLayout) {
            renderStatisticsInfoHexagon(graphics, data);
        } else {
            renderStatisticsInfoList(graphics, data);
        }
    }

    private void renderStatisticsInfoList(GuiGraphics graphics, StatsData statsData) {
        graphics.m_280056_(f_96547_, "Health Drain: " + percent(statsData.getEffectiveHealthDrain()), 20, 60, 0xFFFFFF, false);
    }

    private void renderStatisticsInfoHexagon(GuiGraphics graphics, StatsData statsData) {
        graphics.m_280056_(f_96547_, "Health Drain: " + percent(statsData.getEffectiveHealthDrain()), f_96543_ / 2 - 40,
                f_96544_ - 40, 0xFFFFFF, false);
    }

    private static String percent(double value) {
        return String.format(Locale.ROOT, "%.1f%%/s", value);
    }
}
