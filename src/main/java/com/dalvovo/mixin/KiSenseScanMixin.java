package com.dalvovo.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Removes the BP cap applied by the {@code Math.min} call in
 * {@code getEntityBP}: when the entity's BP reaches the cap, its max health is
 * shown instead.
 */
@Mixin(targets = "com.dragonminez.client.systems.kisense.KiSenseScan", remap = false)
public abstract class KiSenseScanMixin {

    @Redirect(
        method = "getEntityBP(Lnet/minecraft/world/entity/LivingEntity;)F",
        at = @At(value = "INVOKE", target = "Ljava/lang/Math;min(FF)F")
    )
    private static float dalvovo$uncapSagaBP(float entityBp, float capValue, LivingEntity entity) {
        // At or above the cap the BP is replaced outright rather than clamped. Below the cap, the
        // Math.min result is simply entityBp.
        if (entityBp >= capValue) return entity.m_21233_();
        return Math.min(entityBp, capValue);
    }
}
