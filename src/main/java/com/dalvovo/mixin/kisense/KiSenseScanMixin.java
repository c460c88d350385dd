/*
 * Redirects the Math.min call that caps an entity's BP in the client's BP lookup. When both the
 * client fix and the battlePower compatibility switch are on, a BP at or above the cap is replaced
 * by entity.m_21233_(). Otherwise, or below the cap, the original min result is kept.
 */
package com.dalvovo.mixin.kisense;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoClientConfig;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.dragonminez.client.systems.kisense.KiSenseScan", remap = false)
public abstract class KiSenseScanMixin {

    // When the BP reaches the cap, falls back to the entity's max health instead of the capped value.
    @Redirect(
            method = "getEntityBP(Lnet/minecraft/world/entity/LivingEntity;)F",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/lang/Math;min(FF)F"
            )
    )
    private static float dalvovo$uncapSagaBP(float entityBp, float capValue, LivingEntity entity) {
        // The entity argument is the target method's own parameter, which the redirect receives
        // after the call's own arguments.
        if (!DalvoVoClientConfig.kiSenseBpOverflowFixEnabled
                || !DMZCompatConfig.isEnabled("battlePower")) {
            return Math.min(entityBp, capValue);
        }

        // The check is inclusive, so a BP equal to the cap is also replaced; a BP just below it is
        // returned by the min unchanged.
        if (entityBp >= capValue) {
            return entity.m_21233_();
        }

        return Math.min(entityBp, capValue);
    }
}
