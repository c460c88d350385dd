/*
 * Scales the burst that a clash participant gains from each player press by comparing its stat
 * power with the opponent's. The opponent value is read from the thread-local in
 * KiClashBoostContext, which the press handler in BeamClashManager fills just before calling
 * registerPlayerPress and clears just after. When no value is present, the burst is added
 * unchanged.
 */
package com.dalvovo.mixin.kiclash;

import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.kiclash.KiClashBoostContext;
import com.dragonminez.common.combat.clash.ClashParticipant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ClashParticipant.class, remap = false)
public abstract class KiClashBurstScaleMixin {

    /**
     * Shadow stubs bind to the target class's own methods, so these bodies are never executed.
     */
    @Shadow
    private void addBurst(float burstPerPress) {
        throw new AssertionError("shadowed by Mixin, never actually called");
    }

    @Shadow
    public double statPower() {
        throw new AssertionError("shadowed by Mixin, never actually called");
    }

    // Scales each press burst by the ratio of own to opponent stat power, clamped to the configured maximum.
    @Redirect(
            method = "registerPlayerPress()V",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/common/combat/clash/ClashParticipant;addBurst(F)V")
    )
    private void dalvovo$scaleBurstByKiDamageRatio(ClashParticipant self, float burst) {
        Double opponentStatPower = KiClashBoostContext.pendingOpponentStatPower.get();

        // This covers an unset value (toggle off, NPC side, or no clash found) and a non-positive
        // one, which would otherwise divide by zero or invert the ratio.
        if (opponentStatPower == null || opponentStatPower <= 0) {
            this.addBurst(burst);
            return;
        }

        double myStatPower = this.statPower();
        double ratio = myStatPower / opponentStatPower;
        double rawBoost = ratio - 1.0;

        double maxBoost = DalvoVoConfig.kiClashMaxBoostPercent;
        // Example: 300 against 200 gives ratio 1.5 and a raw boost of 0.5. With a max of 0.25, the
        // burst is multiplied by 1.25. 100 against 200 gives -0.5, which is clamped to -0.25, so
        // the multiplier is 0.75.
        double clampedBoost = Math.max(-maxBoost, Math.min(maxBoost, rawBoost));

        float scaledBurst = (float) (burst * (1.0 + clampedBoost));

        this.addBurst(scaledBurst);
    }
}
