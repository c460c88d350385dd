/*
 * Changes how the ki-sense overlay labels battle power and health. A constant patch lifts the BP
 * threshold in renderBPLabel, and two redirects catch the label's String.format call and the
 * health bar's NumberFormat call. Values from 1e10 up go through a shared formatter that divides
 * by the largest matching power of a thousand and appends its suffix, while smaller values keep
 * the original formatting.
 */
package com.dalvovo.mixin;

import java.text.NumberFormat;
import java.util.Locale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets {@code renderBPLabel} show real numbers for very high non-player BP by
 * raising its {@code 2.1474836E9f} threshold to {@link Float#MAX_VALUE}, and
 * abbreviates BP and health values of at least {@code 1e10} with tier suffixes
 * (b, t, qa, ... dc) instead of printing the full number.
 */
@Mixin(targets = "com.dragonminez.client.events.KiSenseEvent", remap = false)
public abstract class KiSenseEventMixin {

    private static final float ABBREVIATE_THRESHOLD = 1.0e10f;
    /**
     * The two arrays are parallel and ordered from largest to smallest, so the first tier the
     * value reaches is the one used.
     */
    private static final double[] TIER_VALUES = {1.0e33, 1.0e30, 1.0e27, 1.0e24, 1.0e21, 1.0e18, 1.0e15, 1.0e12, 1.0e9};
    private static final String[] TIER_SUFFIXES = {"dc", "no", "oc", "sp", "sx", "qi", "qa", "t", "b"};

    @ModifyConstant(
        method = "renderBPLabel(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/LivingEntity;F)V",
        constant = @Constant(floatValue = 2.1474836E9f)
    )
    private static float dalvovo$raiseNonPlayerBPUnknownThreshold(float original) {
        // Every occurrence of the 2.1474836E9f constant in renderBPLabel gets this value.
        return Float.MAX_VALUE;
    }

    @Redirect(
        method = "renderBPLabel(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/LivingEntity;F)V",
        at = @At(value = "INVOKE", target = "Ljava/lang/String;format(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/String;")
    )
    private static String dalvovo$abbreviateHugeBP(String fmt, Object[] args) {
        // Only a call with exactly one Float argument is treated as the BP value; any other format
        // call passes through unchanged.
        if (args != null && args.length == 1 && args[0] instanceof Float) {
            float bp = (Float) args[0];
            if (bp >= ABBREVIATE_THRESHOLD) {
                return dalvovo$formatAbbreviated(bp);
            }
        }
        return String.format(fmt, args);
    }

    @Redirect(
        method = "renderHealthBar",
        at = @At(value = "INVOKE", target = "Ljava/text/NumberFormat;format(D)Ljava/lang/String;")
    )
    private static String dalvovo$abbreviateHugeHealth(NumberFormat nf, double health) {
        if (health >= ABBREVIATE_THRESHOLD) {
            return dalvovo$formatAbbreviated((float) health);
        }
        return nf.format(health);
    }

    // Formats with up to three decimals, trailing zeros and a trailing point stripped.
    private static String dalvovo$formatAbbreviated(double value) {
        for (int i = 0; i < TIER_VALUES.length; i++) {
            if (value >= TIER_VALUES[i]) {
                double scaled = value / TIER_VALUES[i];
                // For example, 2.5e13 matches 1e12, scales to 25, formats as "25.000", loses its
                // zeros to become "25." and then loses the point, giving "25t". Locale.ROOT keeps
                // the decimal separator a point so the second regex finds it.
                String formatted = String.format(Locale.ROOT, "%.3f", scaled);
                formatted = formatted.replaceAll("0+$", "");
                formatted = formatted.replaceAll("\\.$", "");
                return formatted + TIER_SUFFIXES[i];
            }
        }
        double scaled = value / 1.0e9;
        String formatted = String.format(Locale.ROOT, "%.3f", scaled);
        formatted = formatted.replaceAll("0+$", "");
        formatted = formatted.replaceAll("\\.$", "");
        return formatted + "b";
    }
}
