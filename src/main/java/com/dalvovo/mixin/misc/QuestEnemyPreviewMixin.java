package com.dalvovo.mixin.misc;

import com.dalvovo.DalvoVoExperience;
import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoClientConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Adjusts the numbers shown in {@code QuestEnemyPreview}'s stats card:
 *
 * <ul>
 *   <li>The battle power string is replaced with the current target's
 *       {@code health} value.</li>
 *   <li>Values of at least {@code 1e12} passed to {@code formatNumber} are
 *       formatted with an extended {@code T/Qa/Qi/Sx/Sp/Oc/No/Dc} suffix
 *       family when
 *       {@link DalvoVoClientConfig#extendedNumberAbbreviationEnabled}
 *       is on.</li>
 * </ul>
 *
 * <p>Both substitutions require the
 * {@link DMZCompatConfig#isEnabled(String) "battlePower"} compat flag; the
 * battle power substitution additionally requires
 * {@link DalvoVoFeatureToggles#enableSagaQuestPreviewBPFallback}.</p>
 */
@Mixin(targets = "com.dragonminez.client.gui.quest.preview.QuestEnemyPreview", remap = false)
public abstract class QuestEnemyPreviewMixin {

	/**
	 * The body never runs. Mixin binds this stub to the target's own private static formatNumber.
	 */
	@Shadow
	private static String formatNumber(double numberValue) {
		throw new AssertionError("shadowed by Mixin, never actually called");
	}

	/**
	 * Time of the last fallback warning, used to limit those warnings to one
	 * per second.
	 */
	private static long dalvovo$lastLogTime = 0L;

	/**
	 * Values at or above this threshold use the extended suffix formatting.
	 */
	private static final double EXTENDED_TIER_THRESHOLD = 1e12;

	/**
	 * Extended-tier divisors and their suffixes, in descending order.
	 */
	private static final double[] EXTENDED_TIER_VALUES =
		{1e33, 1e30, 1e27, 1e24, 1e21, 1e18, 1e15, 1e12};
	/**
	 * Parallel to EXTENDED_TIER_VALUES: index i pairs divisor and suffix. Both arrays must stay
	 * the same length and in descending order, because the loop returns the first match.
	 */
	private static final String[] EXTENDED_TIER_SUFFIXES =
		{"Dc", "No", "Oc", "Sp", "Sx", "Qi", "Qa", "T"};

	/**
	 * Replaces the battle power string stored in {@code renderStatsCard}
	 * with the current target's {@code health} field, read via reflection
	 * from the preview's {@code targets} list at {@code currentIndex}.
	 * Large values use the extended suffix family; others are formatted by
	 * the preview's own {@code abbreviate(long)}. Any failure falls back to
	 * the original string.
	 */
	@ModifyVariable(
		method = "renderStatsCard(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/entity/LivingEntity;IIIII)V",
		at = @At("STORE"),
		index = 14
	)
	private String dalvovo$useSagaHealthAsBattlePowerText(String bpStr) {
		// Both gates are checked before any reflection, so the reflective path costs nothing while
		// either is off.
		if (!DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback) return bpStr;
		if (!DMZCompatConfig.isEnabled("battlePower")) return bpStr;

		try {
			// After mixing, this is the QuestEnemyPreview instance, so getClass() gives the target
			// class and its private fields.
			Object preview = this;

			// getDeclaredField searches only that exact class, not superclasses. A missing field
			// throws and lands in the catch below.
			Field targetsField = preview.getClass().getDeclaredField("targets");
			targetsField.setAccessible(true);
			@SuppressWarnings("unchecked")
			List<Object> targets = (List<Object>) targetsField.get(preview);

			Field indexField = preview.getClass().getDeclaredField("currentIndex");
			indexField.setAccessible(true);
			int currentIndex = indexField.getInt(preview);

			// An out-of-range index would make targets.get throw, so it is reported and the native
			// string kept.
			if (targets == null || currentIndex < 0 || currentIndex >= targets.size()) {
				dalvovo$logFallback(
					"targets null or currentIndex (" + currentIndex + ") out of range (size="
						+ (targets == null ? "null" : targets.size()) + ")",
					null
				);
				return bpStr;
			}

			Object target = targets.get(currentIndex);
			// A null list entry makes getClass throw a NullPointerException, which the catch below
			// turns into the fallback.
			Field healthField = target.getClass().getDeclaredField("health");
			healthField.setAccessible(true);
			// getDouble also accepts int, long and float fields by widening them.
			double health = healthField.getDouble(target);

			// Below 1e12, or with the abbreviation config off, the value falls through to
			// abbreviate. Example: 1.5e12 gives "1.5T".
			if (health >= EXTENDED_TIER_THRESHOLD && DalvoVoClientConfig.extendedNumberAbbreviationEnabled) {
				return dalvovo$formatExtendedSuffix(health);
			}

			// Otherwise use the preview's private static abbreviate(long).
			long healthRounded = Math.round(health);
			Method abbreviate = preview.getClass().getDeclaredMethod("abbreviate", long.class);
			abbreviate.setAccessible(true);
			// Passing a null receiver works only while abbreviate stays static.
			return (String) abbreviate.invoke(null, healthRounded);
		} catch (Exception e) {
			// Catches NoSuchField, NoSuchMethod, IllegalAccess, InvocationTarget and ClassCast
			// failures alike and keeps the native string.
			dalvovo$logFallback("reflection threw", e);
			return bpStr;
		}
	}

	/**
	 * Redirects the {@code formatNumber} calls in {@code renderStatsCard} so
	 * values at or above the extended threshold use the extended suffix
	 * family; everything else goes through the original
	 * {@code formatNumber}.
	 */
	@Redirect(
		method = "renderStatsCard(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/entity/LivingEntity;IIIII)V",
		at = @At(
			value = "INVOKE",
			target = "Lcom/dragonminez/client/gui/quest/preview/QuestEnemyPreview;formatNumber(D)Ljava/lang/String;"
		),
		expect = 3
	)
	private String dalvovo$extendedSuffixForStatRows(double numberValue) {
		// The flags are re-read on each of the three formatNumber calls in renderStatsCard, so the
		// rows follow the current config.
		if (!DalvoVoClientConfig.extendedNumberAbbreviationEnabled) {
			return formatNumber(numberValue);
		}
		if (!DMZCompatConfig.isEnabled("battlePower")) return formatNumber(numberValue);

		if (numberValue >= EXTENDED_TIER_THRESHOLD) {
			return dalvovo$formatExtendedSuffix(numberValue);
		}
		return formatNumber(numberValue);
	}

	private static void dalvovo$logFallback(String reason, Exception e) {
		long now = System.currentTimeMillis();
		// One shared 1000 ms window covers every fallback reason, so a different reason within
		// that second is also dropped.
		if (now - dalvovo$lastLogTime < 1000) return;
		dalvovo$lastLogTime = now;
		if (e != null) {
			DalvoVoExperience.LOGGER.warn(
				"[DalvoVoExperience] QuestEnemyPreviewMixin fell back to native BP string ({}): {}",
				reason, e.toString()
			);
		} else {
			DalvoVoExperience.LOGGER.warn(
				"[DalvoVoExperience] QuestEnemyPreviewMixin fell back to native BP string ({})",
				reason
			);
		}
	}

	/**
	 * Formats the value with the first matching tier from
	 * {@link #EXTENDED_TIER_VALUES} (highest first), one decimal place, and
	 * a trailing {@code .0} dropped. Values below every tier fall back to
	 * the {@code T} divisor.
	 */
	private static String dalvovo$formatExtendedSuffix(double value) {
		// Example: 2e15 matches 1e15 and gives 2.0, trimmed to "2Qa"; 3.45e13 matches 1e12 and
		// gives "34.5T".
		for (int i = 0; i < EXTENDED_TIER_VALUES.length; i++) {
			if (value >= EXTENDED_TIER_VALUES[i]) {
				double scaled = value / EXTENDED_TIER_VALUES[i];
				String formatted = String.format(Locale.ROOT, "%.1f", scaled);
				if (formatted.endsWith(".0")) {
					formatted = formatted.substring(0, formatted.length() - 2);
				}
				return formatted + EXTENDED_TIER_SUFFIXES[i];
			}
		}
		// Reached only for values below 1e12, which neither caller passes. Example: 5e11 would
		// give "0.5T".
		double scaled = value / 1e12;
		String formatted = String.format(Locale.ROOT, "%.1f", scaled);
		if (formatted.endsWith(".0")) {
			formatted = formatted.substring(0, formatted.length() - 2);
		}
		return formatted + "T";
	}
}
