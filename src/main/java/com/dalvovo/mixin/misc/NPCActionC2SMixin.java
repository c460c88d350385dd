package com.dalvovo.mixin.misc;

import com.dalvovo.config.DalvoVoFeatureToggles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * The target is named by string, so a rename in that package fails only when Mixin applies, not at
 * compile time.
 */
@Mixin(targets = "com.dragonminez.common.network.C2S.NPCActionC2S", remap = false)
public class NPCActionC2SMixin {

	/**
	 * Raises the hard-coded {@code 100000} weight cap in {@code giveWeight}
	 * to {@link Integer#MAX_VALUE} when
	 * {@link DalvoVoFeatureToggles#weightCapRaiseEnabled} is on.
	 */
	@ModifyConstant(
		method = "giveWeight(Lnet/minecraft/server/level/ServerPlayer;ILjava/lang/String;Lnet/minecraft/world/item/Item;)V",
		constant = @Constant(intValue = 100000)
	)
	private static int dalvovo$raiseWeightCap(int original) {
		// The toggle is read per call. Every int literal 100000 in giveWeight is replaced, not
		// only the cap.
		boolean shouldRaise = DalvoVoFeatureToggles.weightCapRaiseEnabled;
		return shouldRaise ? Integer.MAX_VALUE : original;
	}
}
