package com.dalvovo;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.util.TransformationsHelper;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Once a second, this charges extra health to players who have both a base form and a stacked form
 * active.
 */
public class StackedHealthDrainHandler {

    /**
     * Counts END-phase server ticks only. The drain runs on every 20th one, which is about once a
     * second at the normal tick rate.
     */
    private static int tickCounter = 0;

    /**
     * {@code [group_name -> {form_name -> multiplier}]}, filled by {@link StackedDrainConfigLoader}
     * and sent to clients via {@link SyncStackedDrainS2C}.
     */
    static final Map<String, Map<String, Double>> STACKED_MULTIPLIERS = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        if (tickCounter % 20 != 0) return;

        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
            if (player.m_7500_() || player.m_5833_()) continue;

            StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(statsData -> applyExtraDrain(player, statsData));
        }
    }

    private static void applyExtraDrain(ServerPlayer player, StatsData data) {
        com.dragonminez.common.stats.character.Character character = data.getCharacter();

        // Only players with both a base form and a stacked form active pay the extra drain.
        if (!character.hasActiveForm() || !character.hasActiveStackForm()) return;

        double maxHealth = player.m_21233_();

        // The active stack form's own health drain is the reference the extra drain is scaled from.
        double referenceHealthDrainPercent = character.getActiveStackFormData().getHealthDrain() != null
                ? character.getActiveStackFormData().getHealthDrain()
                : 0.0;

        // Both forms scale from the same reference, the stack form's own health drain, but each
        // uses its own multiplier and mastery.
        double totalExtra = 0.0;
        totalExtra += extraDrainForActiveForm(character.getActiveFormGroup(), character.getActiveForm(), character.getActiveFormData(),
                character.getFormMasteries().getMastery(character.getActiveFormGroup(), character.getActiveForm()), referenceHealthDrainPercent, maxHealth);
        totalExtra += extraDrainForActiveForm(character.getActiveStackFormGroup(), character.getActiveStackForm(), character.getActiveStackFormData(),
                character.getStackFormMasteries().getMastery(character.getActiveStackFormGroup(), character.getActiveStackForm()), referenceHealthDrainPercent, maxHealth);
        if (totalExtra <= 0.0) return;

        // Power release is read as a percentage, so 50 halves the drain. For example, maxHealth
        // 100, reference 2, multiplier 2.0 and cost factor 1 give 2 HP, which becomes 1.0 at power
        // release 50.
        double powerRelease = data.getResources().getPowerRelease() / 100.0;
        double adjusted = totalExtra * powerRelease;
        // Only whole HP is drained. Anything under 0.5 rounds to 0, and then nothing is drained.
        double rounded = Math.round(adjusted);

        if (rounded <= 0.0) {
            DalvoVoExperience.LOGGER.info(
                    "[DalvoVoExperience] Extra drain computed but rounded to 0 for {} (rawExtra={}, powerRelease={})",
                    player.m_7755_().getString(), totalExtra, powerRelease);
            return;
        }

        // Health must stay strictly above the drain. Health equal to the drain counts as lethal
        // and takes the revert branch.
        if (player.m_21223_() > rounded) {
            float before = player.m_21223_();
            player.m_21153_((float) (player.m_21223_() - rounded));
            DalvoVoExperience.LOGGER.info(
                    "[DalvoVoExperience] Applied extra stacked-form health drain to {}: {} -> {} (drain={}, powerRelease={})",
                    player.m_7755_().getString(), before, player.m_21223_(), rounded, powerRelease);
        } else {
            // The drain would be lethal: drop both the stacked and the base form instead of applying it.
            character.clearActiveStackForm(player);
            TransformationsHelper.revertToBaseForm(player, data);
            DalvoVoExperience.LOGGER.info(
                    "[DalvoVoExperience] Extra drain would have killed {} (health={}, wouldBeDrain={}) - cancelled their active stack AND base form instead of applying it, matching DMZ's own native low-resource behavior.",
                    player.m_7755_().getString(), player.m_21223_(), rounded);
        }
    }

    private static double extraDrainForActiveForm(String group, String form, FormConfig.FormData formData,
                                                  double mastery, double referenceHealthDrainPercent, double maxHealth) {
        // A missing group, form or form data contributes nothing, so the rest of the tick still
        // runs.
        if (formData == null || group == null || form == null) return 0.0;
        // An unknown group or form falls back to 1.0, meaning no extra drain. Names must match the
        // JSON groupName and form keys exactly.
        double multiplier = STACKED_MULTIPLIERS.getOrDefault(group, Map.of()).getOrDefault(form, 1.0);
        if (multiplier <= 1.0) {
            DalvoVoExperience.LOGGER.info(
                    "[DalvoVoExperience] No extra drain for group='{}' form='{}' - resolved multiplier={} (check group/form name match against JSON)",
                    group, form, multiplier);
            return 0.0;
        }
        // computeExtraPercent repeats the multiplier lookup so that it can also be called directly
        // from extraDrainPercentForStack.
        double extraPercent = computeExtraPercent(group, form, referenceHealthDrainPercent, formData, mastery);
        double extraHp = maxHealth * (extraPercent / 100.0);
        DalvoVoExperience.LOGGER.info(
                "[DalvoVoExperience] Resolved extra drain for group='{}' form='{}': multiplier={}, referenceHealthDrain%(activeStackForm)={}, costFactor={}, maxHealth={}, extraPercent%/s={}, extraHp={}",
                group, form, multiplier, referenceHealthDrainPercent, masteryCostFactor(formData, mastery), maxHealth, extraPercent, extraHp);
        return extraHp;
    }

    /** Extra drain in percent of max health per second for one form, from its multiplier and mastery. */
    private static double computeExtraPercent(String group, String form, double referenceHealthDrainPercent,
                                             FormConfig.FormData formData, double mastery) {
        double multiplier = STACKED_MULTIPLIERS.getOrDefault(group, Map.of()).getOrDefault(form, 1.0);
        if (multiplier <= 1.0) return 0.0;
        if (referenceHealthDrainPercent <= 0.0) return 0.0; // the active stack form has no drain to scale from
        double costFactor = masteryCostFactor(formData, mastery);
        // For example, reference 3%, multiplier 1.5 and cost factor 0.8 give 3 * 0.5 * 0.8 = 1.2%
        // of max health.
        return referenceHealthDrainPercent * (multiplier - 1.0) * costFactor;
    }

    /**
     * The extra drain (% of the player's max health per second) from their currently active
     * stacked form, using the same formula as {@link #applyExtraDrain} but without power release
     * scaling. Returns 0 if there's no active stacked form or no usable reference drain.
     */
    public static double extraDrainPercentForStack(StatsData data) {
        // Sums the same two forms as applyExtraDrain, but returns an unrounded percent with no
        // power release and no health check. It also accepts a null character.
        com.dragonminez.common.stats.character.Character character = data.getCharacter();
        if (character == null || !character.hasActiveForm() || !character.hasActiveStackForm()) return 0.0;

        double referenceHealthDrainPercent = character.getActiveStackFormData().getHealthDrain() != null
                ? character.getActiveStackFormData().getHealthDrain()
                : 0.0;

        double total = 0.0;
        total += computeExtraPercent(character.getActiveFormGroup(), character.getActiveForm(), referenceHealthDrainPercent,
                character.getActiveFormData(), character.getFormMasteries().getMastery(character.getActiveFormGroup(), character.getActiveForm()));
        total += computeExtraPercent(character.getActiveStackFormGroup(), character.getActiveStackForm(), referenceHealthDrainPercent,
                character.getActiveStackFormData(), character.getStackFormMasteries().getMastery(character.getActiveStackFormGroup(), character.getActiveStackForm()));
        return total;
    }

    /** Goes from 1 at no mastery up to the form's max cost multiplier at full mastery; 1 if the form has no max mastery. */
    private static double masteryCostFactor(FormConfig.FormData formData, double mastery) {
        // A missing or non-positive max mastery turns scaling off.
        double maxMastery = formData.getMaxMastery() != null ? formData.getMaxMastery() : 0.0;
        if (maxMastery <= 0.0) return 1.0;
        // Mastery is clamped to the range 0 to maxMastery. For example, maxMastery 100, mastery 50
        // and max cost multiplier 0.5 give 1 + 0.5 * (0.5 - 1) = 0.75.
        double ratio = Math.min(1.0, Math.max(0.0, mastery) / maxMastery);
        // A missing max cost multiplier defaults to 1.0, which keeps the factor at 1 at any
        // mastery.
        double maxCostMultiplier = formData.getMaxCostMultiplier() != null ? formData.getMaxCostMultiplier() : 1.0;
        return 1.0 + ratio * (maxCostMultiplier - 1.0);
    }
}
