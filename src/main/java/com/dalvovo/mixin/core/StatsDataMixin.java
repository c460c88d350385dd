package com.dalvovo.mixin.core;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.character.BonusStats;
import com.dragonminez.common.stats.character.Resources;
import com.dragonminez.common.stats.character.Stats;
import com.dragonminez.server.events.players.StatsEvents;

import net.minecraft.server.level.ServerPlayer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Core changes to StatsData:
 *
 *   (a) getMaxPoise: multiply result by DEF mult so that poise scales with the
 *       character's defensive investment.
 *
 *   (b) restoreMultiplierGains: replaced with a percentage-based restore so the
 *       player keeps the same HP/Ki/stamina ratio.
 *
 *   (c) relocateStats: same percentage-preserve on HP.
 *
 *   (d) getStaminaRegenPerSecond: the VIT total multiplier is replaced by 1.0.
 *
 *   (e) getBattlePowerExact: custom battle power formula.
 */
@Mixin(targets = "com.dragonminez.common.stats.StatsData", remap = false)
public abstract class StatsDataMixin {

    private static final Logger DMZR_LOG = LogManager.getLogger("DalvoVo");

    /**
     * Per-instance value of the last logged max poise. Starting at -1 makes the first call
     * normally log.
     */
    @Unique
    private float dalvovo$lastLoggedMaxPoise = -1.0f;

    /**
     * The log threshold is 0.1% of the new value, but at least 0.05. At 1000 poise a change must
     * exceed 1.0; at 20 poise it must exceed 0.05.
     */
    private static final float POISE_LOG_RELATIVE_EPSILON = 0.001F;
    private static final float POISE_LOG_MIN_EPSILON = 0.05F;

    @Shadow public abstract float getMaxHealth();
    @Shadow public abstract float getMaxEnergy();
    @Shadow public abstract float getMaxStamina();
    @Shadow public abstract Resources getResources();
    @Shadow public abstract double getTotalMultiplier(String statName);
    @Shadow public abstract Stats getStats();
    @Shadow public abstract BonusStats getBonusStats();
    @Shadow public abstract double getStatScaling(String stat);

    /**
     * (a) Scale max poise with the total DEF multiplier.
     */
    @Inject(method = "getMaxPoise()F", at = @At("RETURN"), cancellable = true)
    private void dalvovo$scaleMaxPoiseByDef(CallbackInfoReturnable<Float> cir) {
        if (!DalvoVoFeatureToggles.maxPoiseScalesByDefEnabled) return;
        float base = cir.getReturnValue();
        double defMult = this.getTotalMultiplier("DEF");
        // A non-positive multiplier would zero or negate poise, so the original value is kept.
        if (defMult <= 0) return;

        /* Linear scaling of max poise by DEF mult. */
        float scaled = (float)Math.min(Float.MAX_VALUE, base * defMult);
        // The return is replaced only when it changes. For example, base 40 with DEF mult 2.5
        // gives 100, and mult 1.0 leaves 40. The min above keeps a huge product from becoming
        // infinity.
        if (scaled != base) cir.setReturnValue(scaled);

        /* Only log when the value moved noticeably since the last log. */
        float logEpsilon = Math.max(POISE_LOG_MIN_EPSILON, Math.abs(scaled) * POISE_LOG_RELATIVE_EPSILON);
        // Poise is read often, so small drifts are not logged.
        if (Math.abs(scaled - dalvovo$lastLoggedMaxPoise) > logEpsilon) {
            DMZR_LOG.info("[DalvoVo] getMaxPoise {} -> {} (DEF mult {})", base, scaled, defMult);
            dalvovo$lastLoggedMaxPoise = scaled;
        }
    }

    /**
     * (b) Preserve resource ratios: read current/old max before, apply to the
     * new max after re-applying the health bonus.
     */
    @Inject(method = "restoreMultiplierGains(Lnet/minecraft/server/level/ServerPlayer;[F)V", at = @At("HEAD"), cancellable = true)
    private void dalvovo$percentageBasedRestore(ServerPlayer player, float[] global, CallbackInfo ci) {
        if (!DalvoVoFeatureToggles.ratioPreservingTransformRestoreEnabled) return;
        
        // A null or short array skips the cancel, so the original method runs instead.
        if (global == null || global.length < 3) return;

        // The array holds the maxima from before the change: [0] HP, [1] Ki, [2] stamina. A
        // non-positive old max gives ratio 1, which refills to the new max.
        float oldHp = global[0];
        float oldKi = global[1];
        float oldSt = global[2];

        /* Compute ratios BEFORE the bonus application adjusts max values. */
        float hpRatio = oldHp > 0 ? player.m_21223_() / oldHp : 1.0f;
        float kiRatio = oldKi > 0 ? this.getResources().getCurrentEnergy() / oldKi : 1.0f;
        float stRatio = oldSt > 0 ? this.getResources().getCurrentStamina() / oldSt : 1.0f;

        /* Re-apply the health bonus; this rebuilds the attribute modifiers. */
        StatsEvents.applyHealthBonus(player);

        /* Apply the ratios to the updated max values, clamped to the max. */
        float newMaxHp = this.getMaxHealth();
        // For example, 50 of 100 HP with a new max of 300 becomes 150. The min stops a current
        // value above the old max from passing the new max.
        player.m_21153_(Math.min(newMaxHp, newMaxHp * hpRatio));
        float newMaxKi = this.getMaxEnergy();
        this.getResources().setCurrentEnergy(Math.min(newMaxKi, newMaxKi * kiRatio));
        float newMaxSt = this.getMaxStamina();
        this.getResources().setCurrentStamina(Math.min(newMaxSt, newMaxSt * stRatio));

        DMZR_LOG.info("[DalvoVo] {} restore: HP {}->{} ({}%%), stamina ratio {}%%",
                player.m_7755_().getString(), oldHp, newMaxHp,
                (int)(hpRatio * 100f), (int)(stRatio * 100f));
        // Cancelling skips the original restore so it does not run on top of this one. This point
        // is reached only when the toggle is on and the array is valid.
        ci.cancel();
    }

    /**
     * (c) Same percentage-preserve logic for relocateStats: instead of setting
     * health to the value DMZ passes, keep the old current/max ratio.
     *
     * We capture the old max HP at HEAD and replace the setHealth call.
     */
    @Unique private float dalvovo$oldMaxHealthForRelocate = 0;

    /**
     * The max is captured at entry so the redirect below sees the value from before this call's
     * changes.
     */
    @Inject(method = "relocateStats(Lnet/minecraft/server/level/ServerPlayer;)I",
            at = @At("HEAD"))
    private void dalvovo$captureOldMaxHealthForRelocate(ServerPlayer player, CallbackInfoReturnable<Integer> cir) {
        dalvovo$oldMaxHealthForRelocate = player.m_21233_();
    }

    @Redirect(method = "relocateStats(Lnet/minecraft/server/level/ServerPlayer;)I",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;m_21153_(F)V"))
    private void dalvovo$preserveHealthPercentOnRelocate(ServerPlayer player, float vanillaTarget) {
        if (!DalvoVoFeatureToggles.ratioPreservingVitRespecEnabled) {
            player.m_21153_(vanillaTarget);
            return;
        }
        
        float oldMax = dalvovo$oldMaxHealthForRelocate;
        float oldCurrent = player.m_21223_();
        // The field starts at 0. With no usable old max there is no ratio, so the original target
        // is used.
        if (oldMax <= 0) {
            player.m_21153_(vanillaTarget);
            return;
        }

        // The value passed to the call acts as the new max. For example, 30 of 60 HP with target
        // 120 gives 60.
        float ratio = oldCurrent / oldMax;
        float target = ratio * vanillaTarget;
        // The result is clamped to [0, target] in case current health was above the captured max.
        if (target > vanillaTarget) target = vanillaTarget;
        if (target < 0) target = 0;

        DMZR_LOG.info("[DalvoVo] {} relocateStats HP preserved: {}->{} ({}%% of new max {})",
                player.m_7755_().getString(), oldCurrent, target, (int)(ratio * 100f), vanillaTarget);
        player.m_21153_(target);
    }

    /**
     * (d) In getStaminaRegenPerSecond, the getTotalMultiplier("VIT") call is
     * redirected to return 1.0, so transform/effect multipliers do not affect
     * stamina regen. Other stat lookups pass through unchanged.
     */
    @Unique private double dalvovo$lastLoggedRealVitTotalMult = -1.0;

    /**
     * Every getTotalMultiplier call in getStaminaRegenPerSecond comes through here, so non-VIT
     * stats must pass through unchanged.
     */
    @Redirect(
            method = "getStaminaRegenPerSecond()D",
            at = @At(value = "INVOKE", target = "Lcom/dragonminez/common/stats/StatsData;getTotalMultiplier(Ljava/lang/String;)D")
    )
    private double dalvovo$excludeTransformFromStaminaRegen(StatsData self, String stat) {
        if (!DalvoVoFeatureToggles.staminaRegenIgnoresTransformMultiplierEnabled) {
            return self.getTotalMultiplier(stat);
        }
        // The match ignores case, so "vit" is neutralised as well.
        if (!"VIT".equalsIgnoreCase(stat)) {
            return self.getTotalMultiplier(stat);
        }
        double trueMult = self.getTotalMultiplier("VIT");
        // The real multiplier is logged only when it moves by more than 0.01.
        if (Math.abs(trueMult - dalvovo$lastLoggedRealVitTotalMult) > 0.01) {
            DMZR_LOG.info("[DalvoVo] stamina regen VIT total mult excluded: {} -> 1.0 (base stats/gear still apply)", trueMult);
            dalvovo$lastLoggedRealVitTotalMult = trueMult;
        }
        // 1.0 is the neutral factor, so base VIT and gear still count.
        return 1.0;
    }

    /**
     * (e) Custom battle power formula:
     *
     *   rawPower      = DEF + ((STR + SKP + PWR)/3) * VIT
     *   resource      = (STM + ENE)/2,  offense = (STR + SKP + PWR)/3,  def = DEF
     *   ratio         = resource / (offense + def)   (0 if the denominator is not positive)
     *   resourceMod   = 0.8 + 0.4 * ratio / (ratio + 0.85)
     *   transformMult = (STR mult + PWR mult) / 2
     *   powerRelease  = resources.getPowerRelease() / 100
     *
     *   BP = A * rawPower^P * resourceMod * transformMult * powerRelease
     */
    private static final double CBP_A = 43.260651439678405;
    /**
     * An exponent below 1 makes BP grow slower than rawPower: doubling rawPower multiplies BP by
     * about 1.46.
     */
    private static final double CBP_P = 0.546928085294177;
    private static final double CBP_RESOURCE_CAP = 0.2;
    /**
     * resourceMod rises from 0.8 at ratio 0 toward 1.2, and equals exactly 1.0 at ratio 0.85.
     */
    private static final double CBP_REF_RATIO = 0.85;

    @Inject(method = "getBattlePowerExact()D", at = @At("RETURN"), cancellable = true)
    private void dalvovo$customBattlePower(CallbackInfoReturnable<Double> cir) {
        if (!DalvoVoFeatureToggles.enableCustomBattlePowerFormula) return;
        
        Stats stats = this.getStats();
        BonusStats bonusStats = this.getBonusStats();

        // Without stats the original battle power is kept.
        if (stats == null || bonusStats == null) return;

        int strVal = stats.getStrength();
        int skp = stats.getStrikePower();
        int def = stats.getResistance();
        int vit = stats.getVitality();
        int pwr = stats.getKiPower();
        int energy = stats.getEnergy();

        double strBonusMulti = bonusStats.calculateBonus("STR", strVal, true);
        double strBonusFlat = bonusStats.calculateBonus("STR", strVal, false);
        double skpBonusMulti = bonusStats.calculateBonus("SKP", skp, true);
        double skpBonusFlat = bonusStats.calculateBonus("SKP", skp, false);
        double defBonusMulti = bonusStats.calculateBonus("DEF", def, true);
        double defBonusFlat = bonusStats.calculateBonus("DEF", def, false);
        double pwrBonusMulti = bonusStats.calculateBonus("PWR", pwr, true);
        double pwrBonusFlat = bonusStats.calculateBonus("PWR", pwr, false);
        double vitBonusMulti = bonusStats.calculateBonus("VIT", vit, true);
        double vitBonusFlat = bonusStats.calculateBonus("VIT", vit, false);
        double stmBonusMulti = bonusStats.calculateBonus("STM", def, true);
        double stmBonusFlat = bonusStats.calculateBonus("STM", def, false);
        double eneBonusMulti = bonusStats.calculateBonus("ENE", energy, true);
        double eneBonusFlat = bonusStats.calculateBonus("ENE", energy, false);
        double strScaling = this.getStatScaling("STR");
        double skpScaling = this.getStatScaling("SKP");
        double pwrScaling = this.getStatScaling("PWR");
        double defScaling = this.getStatScaling("DEF");
        double vitScaling = this.getStatScaling("VIT");
        double stmScaling = this.getStatScaling("STM");
        double eneScaling = this.getStatScaling("ENE");

        // Each term is (value + multi bonus + flat bonus) times that stat's scaling.
        double offense = (((strVal + strBonusMulti) * strScaling + strBonusFlat * strScaling)
                + ((skp + skpBonusMulti) * skpScaling + skpBonusFlat * skpScaling)
                + ((pwr + pwrBonusMulti) * pwrScaling + pwrBonusFlat * pwrScaling)) / 3.0;
        double scaledDef = (def + defBonusMulti) * defScaling + defBonusFlat * defScaling;
        double scaledVit = (vit + vitBonusMulti) * vitScaling + vitBonusFlat * vitScaling;
        double stm = (def + stmBonusMulti) * stmScaling + stmBonusFlat * stmScaling;
        double ene = (energy + eneBonusMulti) * eneScaling + eneBonusFlat * eneScaling;

        double rawPower = scaledDef + offense * scaledVit;
        // Math.pow on a negative base with this fractional exponent gives NaN, so these cases
        // report 0.
        if (Double.isNaN(rawPower) || rawPower <= 0) {
            cir.setReturnValue(0.0);
            return;
        }

        double resource = (stm + ene) / 2.0;
        double denom = offense + scaledDef;
        // A non-positive denominator gives ratio 0, which is the minimum resourceMod of 0.8.
        double ratio = denom > 0.0 ? resource / denom : 0.0;
        double resourceMod = 0.8 + 0.4 * ratio / (ratio + CBP_REF_RATIO);

        double strTransMult = this.getTotalMultiplier("STR");
        double pwrTransMult = this.getTotalMultiplier("PWR");
        // STR totals of 2.0 and PWR totals of 3.0 give 2.5.
        double transformMult = (strTransMult + pwrTransMult) / 2.0;

        // Release is a percentage, so 50 halves BP.
        double release = getResources().getPowerRelease() / 100.0;

        double battlePower = CBP_A * Math.pow(rawPower, CBP_P) * resourceMod * transformMult * release;
        // Any NaN or non-positive product, such as release 0, is reported as 0. BP is never
        // negative.
        if (Double.isNaN(battlePower) || battlePower <= 0) battlePower = 0.0;

        cir.setReturnValue(battlePower);
    }
}
