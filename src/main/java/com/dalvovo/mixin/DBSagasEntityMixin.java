package com.dalvovo.mixin;

import com.dalvovo.DalvoVoConfig;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When {@link DalvoVoConfig#enableSagaQuestPreviewBPFallback} is on,
 * replaces the value returned by {@code getBattlePower()} with the entity's
 * rounded max health (clamped to the int range, at least 1).
 */
@Mixin(value = DBSagasEntity.class, remap = false)
public abstract class DBSagasEntityMixin {

    /**
     * This runs at RETURN, so the original battle power is still computed and then discarded while
     * the fallback is on.
     */
    @Inject(method = "getBattlePower()I", at = @At("RETURN"), cancellable = true)
    private void dalvovo$overrideBattlePowerWithMaxHealth(CallbackInfoReturnable<Integer> cir) {
        if (!DalvoVoConfig.enableSagaQuestPreviewBPFallback) return;

        LivingEntity self = (LivingEntity) (Object) this;
        // Round in long space and clamp before the int cast so huge max health
        // values don't wrap negative.
        long clamped = Math.round((double) self.m_21233_());
        // Only the upper bound needs clamping here, because the max(1, ...) below handles negative
        // results and also turns zero into 1.
        if (clamped > Integer.MAX_VALUE) clamped = Integer.MAX_VALUE;
        cir.setReturnValue(Math.max(1, (int) clamped));
    }
}
