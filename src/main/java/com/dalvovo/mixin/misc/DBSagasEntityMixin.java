package com.dalvovo.mixin.misc;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the result of {@code DBSagasEntity.getBattlePower()} with the
 * entity's max health, rounded and clamped to the range
 * {@code [1, Integer.MAX_VALUE]}.
 *
 * <p><strong>Gating.</strong> Gated on
 * {@link DalvoVoFeatureToggles#enableSagaQuestPreviewBPFallback}. With the
 * toggle off the original return value is kept.</p>
 */
@Mixin(value = DBSagasEntity.class, remap = false)
public abstract class DBSagasEntityMixin {

	/**
	 * Runs at RETURN, so the original battle power is still computed and then overwritten when the
	 * toggle is on.
	 */
	@Inject(method = "getBattlePower()I", at = @At("RETURN"), cancellable = true)
	private void dalvovo$overrideBattlePowerWithMaxHealth(CallbackInfoReturnable<Integer> cir) {
		if (!DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback) {
			return;
		}
		// The double cast through Object is needed because the mixin class is not a LivingEntity
		// subtype at compile time.
		LivingEntity self = (LivingEntity) (Object) this;
		double maxHealth = self.m_21233_();
		// Cap to Integer.MAX_VALUE so the int cast of a large value cannot
		// wrap negative.
		long rounded = Math.round(maxHealth);
		// Example: 2.5e9 rounds to 2500000000L and is capped to 2147483647. NaN rounds to 0 and
		// positive infinity to Long.MAX_VALUE.
		int scaled = (int) Math.min(Integer.MAX_VALUE, rounded);
		// Floor at 1 so a zero or negative max health never yields 0 BP.
		cir.setReturnValue(Math.max(1, scaled));
	}
}
