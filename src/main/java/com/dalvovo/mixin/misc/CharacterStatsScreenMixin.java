package com.dalvovo.mixin.misc;

import com.dalvovo.stackeddrain.StackedHealthDrainHandler;
import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.common.stats.StatsData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Adds the extra drain percentage from
 * {@link StackedHealthDrainHandler#extraDrainPercentForStack} to the
 * {@code getEffectiveHealthDrain()} value shown by
 * {@link CharacterStatsScreen}, in both the list and the hexagon
 * statistics views.
 */
@Mixin(value = CharacterStatsScreen.class, remap = false)
public class CharacterStatsScreenMixin {

	/**
	 * Every getEffectiveHealthDrain call inside renderStatisticsInfoList returns the sum, so a
	 * drain of 2.0 with an extra of 1.5 shows as 3.5.
	 */
	@Redirect(method = "renderStatisticsInfoList",
		at = @At(value = "INVOKE",
			target = "Lcom/dragonminez/common/stats/StatsData;getEffectiveHealthDrain()D"))
	private double dalvovo$combinedHealthDrainList(StatsData data) {
		return data.getEffectiveHealthDrain() + StackedHealthDrainHandler.extraDrainPercentForStack(data);
	}

	/**
	 * Same sum as the list view, so the hexagon and list views always show the same figure.
	 */
	@Redirect(method = "renderStatisticsInfoHexagon",
		at = @At(value = "INVOKE",
			target = "Lcom/dragonminez/common/stats/StatsData;getEffectiveHealthDrain()D"))
	private double dalvovo$combinedHealthDrainHexagon(StatsData data) {
		return data.getEffectiveHealthDrain() + StackedHealthDrainHandler.extraDrainPercentForStack(data);
	}
}
