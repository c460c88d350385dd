/*
 * Replaces the cost of a strike attack when a server player has extra created-attack data for the
 * attack's id. The cost is computed from damage, hit count, armor penetration, the secondary
 * effect and a per-category config multiplier. Players that are not server players, and attacks
 * with no extra data, fall through to the original getCalculatedCost.
 */
package com.dalvovo.mixin.strike;

import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.registry.StrikeCategory;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.StrikeAttackData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StrikeAttackData.class, remap = false)
public abstract class StrikeCreatedCostMixin {
    private static final double HIT_COUNT_WEIGHT = 1.2D;
    private static final double ARMOR_PEN_WEIGHT = 0.2D;

    @Inject(method = "getCalculatedCost", at = @At("HEAD"), cancellable = true, remap = false)
    private void dalvovo$createdAttackCost(StatsData statsData, CallbackInfoReturnable<Double> cir) {
        StrikeAttackData self = (StrikeAttackData) (Object) this;
        Player rawPlayer = statsData.getPlayer();
        if (!(rawPlayer instanceof ServerPlayer player)) {
            return;
        }

        // A one-element array lets the lambda pass the found data out. It stays null when the
        // capability is absent or holds nothing for this id.
        StrikeAttackExtraData[] holder = new StrikeAttackExtraData[1];
        StrikeExtrasCapability.get(player).ifPresent(cap -> holder[0] = cap.get(self.getId()));
        StrikeAttackExtraData extra = holder[0];
        if (extra == null) {
            return;
        }

        // Cost from the created attack's damage multiplier plus hit-count/armor-pen complexity.
        double damageDone = statsData.getStrikeDamageNoForms() * self.getActualDamageMultiplier();
        // The hit count is the number of snippet animation ids, with a minimum of 1, so an attack
        // with no snippets counts as one hit.
        int hitCount = Math.max(1, extra.getSnippetAnimationIds().size());
        double complexityFactor = hitCount * HIT_COUNT_WEIGHT + extra.getArmorPen() * ARMOR_PEN_WEIGHT;

        double secondaryMult = 1.0D + 0.25D * secondaryCostWeight(extra);
        // With damage 100, 3 hits, armor pen 10 and no secondary effect, the complexity is 3.6 + 2
        // = 5.6, and the cost is (50 + 5.6) / 2 = 27.8 before the category multiplier. The floor
        // of 5 applies before that multiplier, so a multiplier below 1 can take the result under
        // 5.
        double cost = Math.max(5.0D, ((damageDone * 0.5D + complexityFactor) * secondaryMult) / 2.0D);
        cost *= categoryCostMultiplier(extra.getCategory());

        cir.setReturnValue(cost);
    }

    /** Per-category cost multiplier taken from the config. */
    private static double categoryCostMultiplier(StrikeCategory category) {
        if (category == null) return 1.0D;
        return switch (category) {
            case ONE_HIT -> DalvoVoConfig.strikeCreatedCostMultiplierOneHit;
            case FAST_ONE_HIT -> DalvoVoConfig.strikeCreatedCostMultiplierFastOneHit;
            case COMBO -> DalvoVoConfig.strikeCreatedCostMultiplierCombo;
            case DRAGON_MONKEY -> DalvoVoConfig.strikeCreatedCostMultiplierDragonMonkey;
            case METEOR -> DalvoVoConfig.strikeCreatedCostMultiplierMeteor;
        };
    }

    /** Weight in [0, 1] from the secondary effect's intensity and duration. */
    private static double secondaryCostWeight(StrikeAttackExtraData extra) {
        // A missing effect type, the NONE type, a missing stat, or a non-positive intensity or
        // duration gives weight 0, which makes secondaryMult exactly 1.
        if (extra.getSecondaryEffectType() == null ||
                extra.getSecondaryEffectType() == KiAttackData.SecondaryEffectType.NONE ||
                extra.getAffectedStat() == null ||
                extra.getSecondaryIntensity() <= 0 ||
                extra.getSecondaryDuration() <= 0) {
            return 0.0D;
        }
        // Intensity maps from 5..50 and duration from 1..8 onto 0..1, each kept within that range,
        // and the two are weighted 60/40. Intensity 27.5 with duration 8 gives 0.5 * 0.6 + 1 * 0.4
        // = 0.7, which raises the cost by 17.5%.
        float intensityNorm = Mth.m_14036_((extra.getSecondaryIntensity() - 5.0F) / 45.0F, 0.0F, 1.0F);
        float durationNorm = Mth.m_14036_((extra.getSecondaryDuration() - 1) / 7.0F, 0.0F, 1.0F);
        return intensityNorm * 0.6D + durationNorm * 0.4D;
    }
}
