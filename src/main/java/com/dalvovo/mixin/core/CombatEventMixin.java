package com.dalvovo.mixin.core;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Adjustments to DragonMineZ's CombatEvent lambdas:
 *
 *   #1 — blockStaminaCost is divided by the DEF total multiplier (minimum 1).
 *
 *   #2 — poiseDamage hook; currently passes the value through unchanged.
 *
 *   #3 — Ki Protection cost (the Math.ceil result) is divided by the DEF total
 *     multiplier (minimum 1).
 */
@Mixin(targets = "com.dragonminez.server.events.players.combat.CombatEvent", remap = false)
public class CombatEventMixin {

    /**
     * #1: intercept the first store of blockStaminaCost and divide it by the
     * player's DEF total multiplier, keeping at least 1.
     */
    @ModifyVariable(
            method = "lambda$onLivingHurt$4(DLnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/damagesource/DamageSource;[DD[Z[ZLcom/dragonminez/common/stats/StatsData;)V",
            at = @At(value = "STORE", ordinal = 0),
            name = "blockStaminaCost"
    )
    private static int dalvovo$scaleBlockStaminaCost(int blockStaminaCost, double rawDamage, Player player, DamageSource damageSource, double[] currentDamage) {
        if (!DalvoVoFeatureToggles.blockStaminaCostScalesByDefEnabled) return blockStaminaCost;
        // Zero or negative costs return as is, so a free block is never raised to 1 by the minimum
        // below.
        if (blockStaminaCost <= 0) return blockStaminaCost;

        // A player without the stats capability keeps the original cost.
        return StatsProvider.get(StatsCapability.INSTANCE, player)
                .map((StatsData s) -> {
                    double defMult = s.getTotalMultiplier("DEF");
                    // A non-positive multiplier would divide by zero or flip the sign, so the cost
                    // is left alone.
                    if (defMult <= 0) return blockStaminaCost;

                    // The cast truncates: cost 5 with DEF mult 2.0 gives 2. Cost 3 with mult 4.0
                    // gives 0, which is lifted to 1.
                    int scaled = (int)(blockStaminaCost / defMult);
                    return Math.max(1, scaled);
                })
                .orElse(blockStaminaCost);
    }

    /**
     * #2: hook on the third store of poiseDamage; the value is returned unchanged.
     */
    @ModifyVariable(
            method = "lambda$onLivingHurt$4(DLnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/damagesource/DamageSource;[DD[Z[ZLcom/dragonminez/common/stats/StatsData;)V",
            at = @At(value = "STORE", ordinal = 2),
            name = "poiseDamage"
    )
    private static float dalvovo$mitigatePoiseDamage(float poiseDamage, double rawDamage, Player player, DamageSource damageSource, double[] currentDamage, double finalDefensePenetration, boolean[] wasBlocked, boolean[] wasParry) {
        
        if (!DalvoVoFeatureToggles.poiseDamageUnmitigatedEnabled) return poiseDamage;

        return poiseDamage;
    }

    /**
     * #3: Ki Protection cost does not scale by DEF. Fix by dividing the
     * Math.ceil input by the DEF total multiplier.
     */
    @Redirect(
            method = "lambda$overrideVanillaArmorReduction$8(DDLnet/minecraft/world/entity/player/Player;Lnet/minecraftforge/event/entity/living/LivingDamageEvent;Lcom/dragonminez/common/stats/StatsData;)V",
            at = @At(value = "INVOKE", target = "Ljava/lang/Math;ceil(D)D")
    )
    private static double dalvovo$scaleKiProtectionCost(double ceilInput, double unusedValue1, double unusedValue2, Player player, LivingDamageEvent event, StatsData data) {

        // This redirect replaces the original ceil call, so with the toggle off it must still
        // round up.
        if (!DalvoVoFeatureToggles.kiProtectionCostScalesByDefEnabled) return Math.ceil(ceilInput);

        double defMult = data.getTotalMultiplier("DEF");
        double baseCost = Math.ceil(ceilInput);
        // A non-positive DEF multiplier falls back to the unscaled, rounded-up cost, and a free hit
        // stays free, as in the block-cost handler.
        if (defMult <= 0 || baseCost <= 0) return baseCost;

        // Dividing before rounding up avoids paying for rounding twice: input 7.2 with mult 3.0
        // gives ceil(2.4) = 3.
        double scaledCost = Math.ceil(ceilInput / defMult);

        // The floor is 1, so a hit that costs anything costs at least 1.
        return Math.max(1.0, scaledCost);
    }
}
