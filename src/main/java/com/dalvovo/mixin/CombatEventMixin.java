package com.dalvovo.mixin;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Scales the stamina cost of blocking and the ki-protection cost by the
 * player's total DEF multiplier, and logs block stamina cost, poise damage and
 * ki-protection cost together with the player's remaining resources.
 */
@Mixin(targets = "com.dragonminez.server.events.players.combat.CombatEvent", remap = false)
public class CombatEventMixin {

    private static final Logger DMZR_LOG = LogManager.getLogger("DalvoVo");

    /**
     * Divides the stored {@code blockStaminaCost} by the player's DEF
     * multiplier (at least 1), leaving non-positive costs and non-positive
     * multipliers unchanged, then logs the result.
     */
    @ModifyVariable(method = "lambda$onLivingHurt$4(DLnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/damagesource/DamageSource;[DD[Z[ZLcom/dragonminez/common/stats/StatsData;)V", at = @At(value = "STORE", ordinal = 0),
        name = "blockStaminaCost")
    private static int dalvovo$scaleBlockStaminaCost(int blockStaminaCost, double unusedRawDamage, Player player,
                                                          DamageSource unusedSource, double[] unusedDmg) {
        // Zero and negative costs pass through untouched, so the floor of 1 below never turns a
        // free block into a paid one.
        if (blockStaminaCost <= 0) return blockStaminaCost;

        // Without a stats capability the original cost is kept. For example, cost 30 with a DEF
        // multiplier of 4 gives (int) 7.5 = 7, and the floor of 1 keeps any positive cost from
        // reaching zero.
        int scaled = StatsProvider.get(StatsCapability.INSTANCE, player).map(d -> {
            double defMult = d.getTotalMultiplier("DEF");
            // A zero multiplier would divide to infinity and a negative one would flip the sign,
            // so either leaves the cost as it is.
            if (defMult <= 0.0) return blockStaminaCost;
            return Math.max(1, (int) (blockStaminaCost / defMult));
        }).orElse(blockStaminaCost);

        // This second capability lookup only feeds the log line and has no effect on the returned
        // value.
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(stats -> {
            float curStamina = stats.getResources().getCurrentStamina();
            double defMult = stats.getTotalMultiplier("DEF");
            // wouldGuardBreak is only an estimate for the log, taken from current stamina minus
            // the scaled cost; nothing here triggers a guard break.
            boolean wouldBreak = (curStamina - scaled) <= 0;
            DMZR_LOG.info("[DalvoVo] blockStaminaCost {} -> {} (DEF mult {}) | currentStamina={} | wouldGuardBreak={} for {}",
                blockStaminaCost, scaled, defMult, curStamina, wouldBreak, player.m_7755_().getString());
        });
        return scaled;
    }

    /**
     * Leaves the stored {@code poiseDamage} unchanged and only logs it together
     * with the player's current poise.
     */
    @ModifyVariable(method = "lambda$onLivingHurt$4(DLnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/damagesource/DamageSource;[DD[Z[ZLcom/dragonminez/common/stats/StatsData;)V", at = @At(value = "STORE", ordinal = 2),
        name = "poiseDamage")
    private static float dalvovo$mitigatePoiseDamage(float poiseDamage,
                                                         double unusedRawDamage,
                                                         Player principalPlayer,
                                                         DamageSource unusedSource,
                                                         double[] unusedDmg,
                                                         double unusedDefensePenetration,
                                                         boolean[] unusedBlockedRef,
                                                         boolean[] unusedParriedRef) {
        // The value is returned unchanged, so the "from -> to" log shows the same number twice.
        float mitigated = poiseDamage;
        StatsProvider.get(StatsCapability.INSTANCE, principalPlayer).ifPresent(stats -> {
            float curPoise = stats.getResources().getCurrentPoise();
            boolean wouldBreak = (curPoise - mitigated) <= 0;
            DMZR_LOG.info("[DalvoVo] poiseDamage {} -> {} | currentPoise={} | wouldGuardBreak={} for {}",
                poiseDamage, mitigated, curPoise, wouldBreak, principalPlayer.m_7755_().getString());
        });
        return mitigated;
    }

    /**
     * Replaces the {@link Math#ceil} call in the ki-protection lambda with the
     * ceiling of the input divided by the player's DEF multiplier (at least 1);
     * a non-positive multiplier or cost keeps the original ceiling.
     */
    @Redirect(
            method = "lambda$overrideVanillaArmorReduction$8(DDLnet/minecraft/world/entity/player/Player;Lnet/minecraftforge/event/entity/living/LivingDamageEvent;Lcom/dragonminez/common/stats/StatsData;)V",
            at = @At(value = "INVOKE", target = "Ljava/lang/Math;ceil(D)D")
    )
    private static double dalvovo$scaleKiProtectionCost(double ceilInput,
                                                             double unusedKiProtectionPercent,
                                                             double unusedTotalReduction,
                                                             Player player,
                                                             LivingDamageEvent event,
                                                             StatsData stats) {
        double defMult = stats.getTotalMultiplier("DEF");
        // The plain ceiling is computed first so that a non-positive multiplier returns exactly
        // what the original Math.ceil call would have.
        double base = Math.ceil(ceilInput);
        if (defMult <= 0.0 || base <= 0.0) return base;

        // For example, input 10.2 with a DEF multiplier of 3 gives ceil(3.4) = 4 instead of 11.
        // A zero or negative cost is returned above, so the max with 1.0 applies to a paid hit only.
        double scaled = Math.max(1.0, Math.ceil(ceilInput / defMult));
        DMZR_LOG.info("[DalvoVo] kiProtection cost {} -> {} (DEF mult {}) for {}",
            base, scaled, defMult, player.m_7755_().getString());
        return scaled;
    }
}
