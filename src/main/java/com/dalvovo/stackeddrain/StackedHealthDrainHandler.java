package com.dalvovo.stackeddrain;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Character;
import com.dragonminez.common.util.TransformationsHelper;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Every 20 ticks, for each non-creative, non-spectator player with both an active base form
 * and an active stack form, removes an extra chunk of health. For each of the two forms whose
 * STACKED_MULTIPLIERS entry is above 1.0:
 *
 *   extraPercent = stackForm.healthDrain * (multiplier - 1.0) * masteryCostFactor
 *
 * The percentages are applied to max health, summed, scaled by the player's Power Release
 * percentage and rounded. If the player's health doesn't exceed the drain, the stack form is
 * cleared and the player reverts to the base form instead.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StackedHealthDrainHandler {

   private static int tickCounter = 0;

   /** groupName → { formName → stackedHealthDrainMultiplier }. Populated by StackedDrainConfigLoader. */
   public static final Map<String, Map<String, Double>> STACKED_MULTIPLIERS = new HashMap<>();

   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
      // ServerTickEvent fires for both START and END. Without this check the counter would advance
      // twice per tick, and the drain would run every 10 ticks.
      if (event.phase != TickEvent.Phase.END) return;
      // Only run once every 20 ticks.
      tickCounter++;
      if (tickCounter % 20 != 0) return;

      for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
         if (player.m_7500_() || player.m_5833_()) continue;

         StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(stats -> applyExtraDrain(player, stats));
      }
   }

   private static void applyExtraDrain(ServerPlayer player, StatsData data) {
      Character character = data.getCharacter();
      if (!character.hasActiveForm() || !character.hasActiveStackForm()) return;

      // The stack form's own native healthDrain is the reference rate for both forms.
      double maxHealth = player.m_21233_();
      // A null healthDrain becomes 0. computeExtraPercent then returns 0 for both forms, so no
      // extra drain applies.
      Double stackNativeDrainBoxed = character.getActiveStackFormData().getHealthDrain();
      double referenceHealthDrainPercent = stackNativeDrainBoxed != null ? stackNativeDrainBoxed : 0.0;

      double totalExtra = 0.0;
      // Base form
      totalExtra += extraDrainForActiveForm(character.getActiveFormGroup(), character.getActiveForm(), character.getActiveFormData(),
              character.getFormMasteries().getMastery(character.getActiveFormGroup(), character.getActiveForm()), referenceHealthDrainPercent, maxHealth);
      // Stack form
      totalExtra += extraDrainForActiveForm(character.getActiveStackFormGroup(), character.getActiveStackForm(), character.getActiveStackFormData(),
              character.getStackFormMasteries().getMastery(character.getActiveStackFormGroup(), character.getActiveStackForm()), referenceHealthDrainPercent, maxHealth);

      // Zero whenever neither form's multiplier exceeds 1.0.
      if (totalExtra <= 0.0) return;

      // Power Release is a percentage scaling the drain: 100 → full drain, 0 → no drain at all.
      double powerRelease = data.getResources().getPowerRelease() / 100.0;
      double adjusted = totalExtra * powerRelease;
      // Example: healthDrain 2.0, multiplier 1.5, mastery 50 of maxMastery 100, maxCostMultiplier
      // 3.0 gives a factor of 2.0 and an extraPercent of 2.0. At 20 max health that is 0.4 HP,
      // which rounds to 0, so no drain happens. Two such forms give 0.8, which rounds to 1.
      double rounded = Math.round(adjusted);
      if (rounded <= 0.0) return;

      // Strictly greater: health equal to the drain triggers the revert instead of leaving the
      // player at zero.
      if (player.m_21223_() > rounded) {
         float before = player.m_21223_();
         player.m_21153_((float)(before - rounded));
      } else {
         // Not enough health to cover the drain — clear the stack form, then revert to the base form.
         character.clearActiveStackForm(player);
         TransformationsHelper.revertToBaseForm(player, data);
      }
   }

   /** 0.0 if this form's multiplier is 1.0 or lower — otherwise the extra HP drained per check for this specific form. */
   private static double extraDrainForActiveForm(String group, String form, FormConfig.FormData formData, double mastery, double referenceHealthDrainPercent, double maxHealth) {
      if (formData == null || group == null || form == null) return 0.0;
      // A missing group or form counts as 1.0, meaning no extra drain.
      double multiplier = STACKED_MULTIPLIERS.getOrDefault(group, Map.of()).getOrDefault(form, 1.0);
      if (multiplier <= 1.0) return 0.0;
      double extraPercent = computeExtraPercent(group, form, referenceHealthDrainPercent, formData, mastery);
      return maxHealth * (extraPercent / 100.0);
   }

   /** This form's own slice of the stacked drain, as a percentage — 0.0 if its multiplier is 1.0 or lower (missing entries count as 1.0). */
   private static double computeExtraPercent(String group, String form, double referenceHealthDrainPercent, FormConfig.FormData formData, double mastery) {
      double multiplier = STACKED_MULTIPLIERS.getOrDefault(group, Map.of()).getOrDefault(form, 1.0);
      if (multiplier <= 1.0) return 0.0;
      if (referenceHealthDrainPercent <= 0.0) return 0.0;
      // Reference rate times the part of the multiplier above 1.0, scaled by this form's mastery cost factor.
      return referenceHealthDrainPercent * (multiplier - 1.0) * masteryCostFactor(formData, mastery);
   }

   /**
    * Same percentage the tick path uses, before it is scaled by max health and Power Release and
    * rounded. Unlike applyExtraDrain, this tolerates a null character.
    */
   public static double extraDrainPercentForStack(StatsData data) {
      Character character = data.getCharacter();
      if (character == null || !character.hasActiveForm() || !character.hasActiveStackForm()) return 0.0;
      Double stackNativeDrainBoxed = character.getActiveStackFormData().getHealthDrain();
      double referenceHealthDrainPercent = stackNativeDrainBoxed != null ? stackNativeDrainBoxed : 0.0;
      double total = 0.0;
      total += computeExtraPercent(character.getActiveFormGroup(), character.getActiveForm(), referenceHealthDrainPercent, character.getActiveFormData(),
              character.getFormMasteries().getMastery(character.getActiveFormGroup(), character.getActiveForm()));
      total += computeExtraPercent(character.getActiveStackFormGroup(), character.getActiveStackForm(), referenceHealthDrainPercent, character.getActiveStackFormData(),
              character.getStackFormMasteries().getMastery(character.getActiveStackFormGroup(), character.getActiveStackForm()));
      return total;
   }

   /**
    * Scales linearly from 1.0 at 0 mastery to the form's maxCostMultiplier at its maxMastery
    * (mastery is clamped to [0, maxMastery]). A missing or non-positive maxMastery gives 1.0;
    * a missing maxCostMultiplier is treated as 1.0.
    */
   private static double masteryCostFactor(FormConfig.FormData formData, double mastery) {
      Double maxMasteryBoxed = formData.getMaxMastery();
      double maxMastery = maxMasteryBoxed != null ? maxMasteryBoxed : 0.0;
      if (maxMastery <= 0.0) return 1.0;
      // Example: maxMastery 100 and mastery 150 clamp to a ratio of 1.0, so the factor equals
      // maxCostMultiplier. A maxCostMultiplier below 1.0 makes higher mastery reduce the drain.
      double ratio = Math.min(1.0, Math.max(0.0, mastery) / maxMastery);
      Double maxCostMultBoxed = formData.getMaxCostMultiplier();
      double maxCostMultiplier = maxCostMultBoxed != null ? maxCostMultBoxed : 1.0;
      return 1.0 + ratio * (maxCostMultiplier - 1.0);
   }
}
