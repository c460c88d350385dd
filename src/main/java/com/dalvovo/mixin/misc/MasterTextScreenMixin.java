package com.dalvovo.mixin.misc;

import com.dalvovo.config.DalvoVoClientConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Raises the weight input length constant from 6 to 10 in
 * {@code MasterTextScreen.initPiccolo} and
 * {@code MasterTextScreen.initWeightService}.
 *
 * <p><strong>Gating.</strong> Gated on
 * {@link DalvoVoClientConfig#weightInputLengthRaiseEnabled}; with the
 * flag off the original constant is kept.</p>
 */
@Mixin(targets = "com.dragonminez.client.gui.MasterTextScreen", remap = false)
public class MasterTextScreenMixin {

	/**
	 * Replaces the constant {@code 6} in {@code initPiccolo}.
	 */
	@ModifyConstant(
		method = "initPiccolo(IILcom/dragonminez/common/stats/StatsData;)V",
		constant = @Constant(intValue = 6)
	)
	private int dalvovo$raiseWeightInputLengthPiccolo(int original) {
		// Every int constant 6 in initPiccolo is replaced, not only the input length, while the
		// flag is on.
		return dalvovo$shouldRaise() ? 10 : original;
	}

	/**
	 * The config field is read on every call, so a change applies the next time either init method
	 * runs.
	 */
	private boolean dalvovo$shouldRaise() {
		return DalvoVoClientConfig.weightInputLengthRaiseEnabled;
	}

	/**
	 * Replaces the constant {@code 6} in {@code initWeightService}.
	 */
	@ModifyConstant(
		method = "initWeightService(IILjava/lang/String;)V",
		constant = @Constant(intValue = 6)
	)
	private int dalvovo$raiseWeightInputLengthService(int original) {
		// As in initPiccolo, every int constant 6 in initWeightService is replaced while the flag
		// is on.
		return dalvovo$shouldRaise() ? 10 : original;
	}
}
