/*
 * Hooks the start of the beam clash check so that two ki projectiles clash only if each one's ki
 * type is allowed by its own config flag. The filter runs only when both the feature toggle and
 * the kiClash compatibility switch are on; otherwise the original check decides on its own.
 */
package com.dalvovo.mixin.kiclash;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.dragonminez.common.combat.clash.BeamClashManager", remap = false)
public abstract class KiAttackClashFilterMixin {

    // Prevents a clash when either projectile's ki type is disallowed in the config.
    @Inject(method = "beamsClash(Lcom/dragonminez/common/init/entities/ki/AbstractKiProjectile;Lcom/dragonminez/common/init/entities/ki/AbstractKiProjectile;)Z", at = @At("HEAD"), cancellable = true)
    private static void dalvovo$filterClashByKiType(
            AbstractKiProjectile first, AbstractKiProjectile second,
            CallbackInfoReturnable<Boolean> cir) {
        if (!DalvoVoFeatureToggles.kiTypeClashFilterEnabled) return;
        if (!DMZCompatConfig.isEnabled("kiClash")) return;
        if (!dalvovo$isAllowed(first) || !dalvovo$isAllowed(second)) {
            // Setting a return value on this cancellable HEAD injection skips the original check
            // and reports no clash. When both types are allowed, nothing is set and the original
            // method runs.
            cir.setReturnValue(false);
        }
    }

    /**
     * Maps each ki type one-to-one to its allowClash flag in DalvoVoConfig.
     */
    private static boolean dalvovo$isAllowed(AbstractKiProjectile projectile) {
        AbstractKiProjectile.KiType type = projectile.getKiType();
        // A projectile without a ki type never clashes while the filter is active.
        if (type == null) return false;
        switch (type) {
            case SMALL_BALL: return DalvoVoConfig.allowClashSmallBall;
            case MEDIUM_BALL: return DalvoVoConfig.allowClashMediumBall;
            case GIANT_BALL: return DalvoVoConfig.allowClashGiantBall;
            case WAVE: return DalvoVoConfig.allowClashWave;
            case LASER: return DalvoVoConfig.allowClashLaser;
            case BEAM: return DalvoVoConfig.allowClashBeam;
            case DISK: return DalvoVoConfig.allowClashDisk;
            case EXPLOSION: return DalvoVoConfig.allowClashExplosion;
            case SHIELD: return DalvoVoConfig.allowClashShield;
            case BARRAGE: return DalvoVoConfig.allowClashBarrage;
            case AREA: return DalvoVoConfig.allowClashArea;
            // Any constant not listed above is treated as disallowed.
            default: return false;
        }
    }
}
