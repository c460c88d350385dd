/*
 * Changes how ki sense labels are rendered on the client. It raises the float cutoff that marks a
 * non-player's BP as unknown, and replaces BP and health text with short suffix notation once a
 * value reaches 1e10. Both text hooks fall back to the original formatting when the client toggle
 * is off or the value is below the threshold. They share one formatter that walks the two parallel
 * tier tables from largest to smallest.
 */
package com.dalvovo.mixin.kisense;

import com.dalvovo.config.DalvoVoClientConfig;

import java.text.NumberFormat;
import java.util.Locale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.dragonminez.client.events.KiSenseEvent", remap = false)
public abstract class KiSenseEventMixin {

    /**
     * At exactly 1e10 the label becomes "10b"; anything below keeps the original format.
     */
    private static final float ABBREVIATE_THRESHOLD = 1.0e10f;

    /**
     * Paired by index with TIER_SUFFIXES and sorted in descending order, so the first match is the
     * largest tier. Both arrays must keep the same length and order.
     */
    private static final double[] TIER_VALUES = {
            1.0e33,
            1.0e30,
            1.0e27,
            1.0e24,
            1.0e21,
            1.0e18,
            1.0e15,
            1.0e12,
            1.0e9
    };

    private static final String[] TIER_SUFFIXES = {
            "dc",
            "no",
            "oc",
            "sp",
            "sx",
            "qi",
            "qa",
            "t",
            "b"
    };

    @ModifyConstant(
            method = "renderBPLabel(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/LivingEntity;F)V",
            constant = @Constant(floatValue = 2147483648.0f)
    )
    private static float dalvovo$raiseNonPlayerBPUnknownThreshold(float original) {
        // Moves the cutoff compared against in renderBPLabel to the largest finite float.
        return Float.MAX_VALUE;
    }

    @Redirect(
            method = "renderBPLabel(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/LivingEntity;F)V",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/lang/String;format(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/String;"
            )
    )
    private static String dalvovo$abbreviateHugeBP(String pattern, Object[] args) {
        // Only a format call with exactly one Float argument is abbreviated; every other
        // String.format call in the method passes through unchanged.
        if (!DalvoVoClientConfig.extendedNumberAbbreviationEnabled
                || args == null || args.length != 1
                || !(args[0] instanceof Float)) {
            return String.format(pattern, args);
        }

        float bp = (Float) args[0];
        // The comparison is negated rather than written as <, so a NaN also falls back to normal
        // formatting.
        if (!(bp >= ABBREVIATE_THRESHOLD)) {
            return String.format(pattern, args);
        }
        return dalvovo$formatAbbreviated(bp);
    }

    @Redirect(
            method = "renderHealthBar",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/text/NumberFormat;format(D)Ljava/lang/String;"
            )
    )
    private static String dalvovo$abbreviateHugeHealth(NumberFormat format, double value) {
        if (!DalvoVoClientConfig.extendedNumberAbbreviationEnabled
                || !(value >= ABBREVIATE_THRESHOLD)) {
            return format.format(value);
        }

        // The value is narrowed to float before formatting, so digits beyond float precision are
        // lost in the abbreviated text.
        return dalvovo$formatAbbreviated((float) value);
    }

    // Formats with up to three decimals and the largest matching suffix, trimming trailing zeros.
    private static String dalvovo$formatAbbreviated(double value) {
        for (int i = 0; i < TIER_VALUES.length; i++) {
            if (value >= TIER_VALUES[i]) {
                double scaled = value / TIER_VALUES[i];
                // Locale.ROOT keeps '.' as the decimal separator, which the trimming regexes
                // depend on. Example: 2.5e12 gives "2.500", then "2.5", then "2.5t"; 3e12 gives
                // "3.000", then "3.", then "3t".
                String formatted = String.format(Locale.ROOT, "%.3f", scaled);
                formatted = formatted.replaceAll("0+$", "");
                formatted = formatted.replaceAll("\\.$", "");
                return formatted + TIER_SUFFIXES[i];
            }
        }
        // Reached only for values below 1e9, which the callers' 1e10 threshold already excludes;
        // such values are still shown in "b" units.
        String formatted = String.format(Locale.ROOT, "%.3f", value / 1.0e9);
        formatted = formatted.replaceAll("0+$", "").replaceAll("\\.$", "");
        return formatted + "b";
    }
}
