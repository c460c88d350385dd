package com.dalvovo.mixin;

import com.dalvovo.StackedHealthDrainHandler;
import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.common.stats.StatsData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Displays the stacked health-drain total (base + stack bonus from
 * {@link StackedHealthDrainHandler}) on both stat-menu layouts (the list view
 * and the hexagon view). Each injection redirects the
 * {@code getEffectiveHealthDrain()} call inside its own
 * {@code renderStatisticsInfo*} method.
 */
@Mixin(value = CharacterStatsScreen.class, remap = false)
public class CharacterStatsScreenMixin {

    /**
     * Each layout calls getEffectiveHealthDrain() on its own, so each needs its own redirect.
     * Covering only one would leave the other showing the base drain without the stack bonus.
     */
    @Redirect(
        method = "renderStatisticsInfoList",
        at = @At(value = "INVOKE", target = "Lcom/dragonminez/common/stats/StatsData;getEffectiveHealthDrain()D")
    )
    private double dalvovo$combinedHealthDrainList(StatsData statsData) {
        // The original call still runs, so the base value is whatever StatsData computes, and only
        // the stack bonus is added on top.
        return statsData.getEffectiveHealthDrain() + StackedHealthDrainHandler.extraDrainPercentForStack(statsData);
    }

    @Redirect(
        method = "renderStatisticsInfoHexagon",
        at = @At(value = "INVOKE", target = "Lcom/dragonminez/common/stats/StatsData;getEffectiveHealthDrain()D")
    )
    private double dalvovo$combinedHealthDrainHexagon(StatsData statsData) {
        return statsData.getEffectiveHealthDrain() + StackedHealthDrainHandler.extraDrainPercentForStack(statsData);
    }
}
