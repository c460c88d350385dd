/*
 * Replaces two literals in the beam clash tick with values derived from one configured duration:
 * the 600-tick limit and the 0.005 per-tick drift step. A setting of zero or less leaves both
 * literals as they were.
 */
package com.dalvovo.mixin.kiclash;

import com.dalvovo.config.DalvoVoConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(targets = "com.dragonminez.common.combat.clash.BeamClash", remap = false)
public abstract class KiClashDurationMixin {

    /**
     * Without an ordinal, every int literal 600 in tick is replaced by this value.
     */
    @ModifyConstant(method = "tick()Lcom/dragonminez/common/combat/clash/BeamClash$Result;", constant = @Constant(intValue = 600))
    private int dalvovo$configurableDuration(int original) {
        int configured = DalvoVoConfig.kiClashDurationTicks;
        return configured > 0 ? configured : original;
    }

    // Keeps the total drift over a clash the same when its duration differs from the default 600 ticks.
    @ModifyConstant(method = "tick()Lcom/dragonminez/common/combat/clash/BeamClash$Result;", constant = @Constant(floatValue = 0.005F))
    private float dalvovo$scaleDriftForDuration(float original) {
        int configured = DalvoVoConfig.kiClashDurationTicks;
        if (configured <= 0) return original;
        // Example: 1200 ticks gives 0.005 × 0.5 = 0.0025 per tick. 1200 such steps add up to 3.0,
        // the same total as 600 steps of 0.005.
        return original * (600.0F / configured);
    }
}
