// Stand-in for DMZ's CombatEvent: a hurt player's side of a hit (the attacker's STR and stamina, block and parry with
// their stamina and poise costs, dynamic growth) and DMZ's own DEF and Ki Protection reduction in place of vanilla's
// armor. The combat mixins target two of its synthetic lambdas by number: lambda$onLivingHurt$4 (the block, with the
// blockStaminaCost and poiseDamage locals) and lambda$overrideVanillaArmorReduction$8 (the Ki Protection Math.ceil),
// so the lambdas before them keep their count and order.
package com.dragonminez.server.events.players.combat;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Resources;
import com.dragonminez.common.stats.character.Status;
import com.dragonminez.common.stats.extras.DynamicGrowthStat;
import com.dragonminez.server.dynamicgrowth.DynamicGrowthService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dragonminez")
public class CombatEvent {

    /** Stamina a block costs per point of damage, rounded up. */
    private static final double BLOCK_STAMINA_PER_DAMAGE = 0.5;
    /** A hit this many ticks or fewer after the guard went up is parried. */
    private static final int PARRY_WINDOW_TICKS = 5;
    private static final double BLOCKED_DAMAGE_FACTOR = 0.5;
    /** Stamina an attacker with DMZ stats pays per hit. */
    private static final float ATTACK_STAMINA_COST = 1.0F;
    /** Share of the defender's mitigation each level of the attacker's "penetration" skill ignores. */
    private static final double PENETRATION_PER_LEVEL = 0.05;
    private static final double MAX_MITIGATION = 0.75;
    /** The DEF at which half of a hit is mitigated. */
    private static final double DEF_FOR_HALF_MITIGATION = 100.0;
    /** Share of the damage left after DEF that Ki Protection takes on, and the ki it costs per point taken. */
    private static final double KI_PROTECTION_ABSORB = 0.5;
    private static final double KI_PER_ABSORBED_DAMAGE = 2.0;

    private static LazyOptional<StatsData> statsOf(LivingEntity entity) {
        return entity == null ? LazyOptional.empty() : StatsProvider.get(StatsCapability.INSTANCE, entity);
    }

    /** The attacker's passive defense penetration: 5% per level of its "penetration" skill; 0 without DMZ stats. */
    private static double passiveDefensePen(LivingEntity sourceLiving) {
        return statsOf(sourceLiving)
                .map(attacker -> attacker.getSkills().getSkillLevel("penetration") * PENETRATION_PER_LEVEL)
                .orElse(0.0);
    }

    /**
     * A player is hurt. The attacker's STR total multiplier scales the hit and the attacker pays stamina for it; the
     * hit breaks the player's ki charge. A player with its guard up against an attacker blocks: it pays stamina
     * (half a point per point of damage, rounded up; no block without it), takes half the damage, and its poise takes
     * the damage less its DEF mitigation. A block within the parry window is a parry: no damage, no poise lost, and
     * the attacker's poise breaks. Poise at 0 drops the guard. Blocking grows DEF, and dealing damage grows STR.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        DamageSource source = event.getSource();
        LivingEntity sourceLiving = source.m_7639_() instanceof LivingEntity living ? living : null;
        LazyOptional<StatsData> attackerStats = statsOf(sourceLiving);
        double rawDamage = event.getAmount()
                * attackerStats.map(attacker -> attacker.getTotalMultiplier("STR")).orElse(1.0);
        attackerStats.ifPresent(attacker -> attacker.getResources().setCurrentStamina(
                Math.max(0.0F, attacker.getResources().getCurrentStamina() - ATTACK_STAMINA_COST)));
        double finalDefensePenetration =
                computeDefensePenetration(sourceLiving, source, passiveDefensePen(sourceLiving));
        double[] currentDamage = {rawDamage};
        boolean[] wasBlocked = {false};
        boolean[] wasParry = {false};
        LazyOptional<StatsData> defenderStats = StatsProvider.get(StatsCapability.INSTANCE, player);
        defenderStats.ifPresent(data -> data.getStatus().setChargingKi(false));
        defenderStats.ifPresent(data -> {
            Status status = data.getStatus();
            Resources resources = data.getResources();
            int blockStaminaCost = (int) Math.ceil(rawDamage * BLOCK_STAMINA_PER_DAMAGE);
            int guardTicks = player.m_20194_().m_129921_() - status.getBlockStartTick();
            if (!status.isBlocking() || source.m_7639_() == null) {
                return;
            }
            if (resources.getCurrentStamina() < blockStaminaCost) {
                status.stopBlocking();
                return;
            }
            resources.setCurrentStamina(resources.getCurrentStamina() - blockStaminaCost);
            boolean parry = guardTicks <= PARRY_WINDOW_TICKS;
            currentDamage[0] = parry ? 0.0 : currentDamage[0] * BLOCKED_DAMAGE_FACTOR;
            float poiseDamage = (float) rawDamage;
            poiseDamage = (float) (poiseDamage * (1.0 - mitigation(data, finalDefensePenetration)));
            poiseDamage = parry ? 0.0F : Math.min(poiseDamage, resources.getCurrentPoise());
            resources.setCurrentPoise(resources.getCurrentPoise() - poiseDamage);
            if (resources.getCurrentPoise() <= 0.0F) {
                status.stopBlocking();
            }
            wasBlocked[0] = true;
            wasParry[0] = parry;
        });
        if (wasBlocked[0] && player instanceof ServerPlayer defender) {
            defenderStats.ifPresent(data ->
                    DynamicGrowthService.award(defender, data, DynamicGrowthStat.DEF, rawDamage, sourceLiving));
        }
        if (wasParry[0]) {
            attackerStats.ifPresent(attacker -> attacker.getResources().setCurrentPoise(0.0F));
            event.setCanceled(true);
            return;
        }
        double dealt = currentDamage[0];
        if (sourceLiving instanceof ServerPlayer attackerPlayer) {
            attackerStats.ifPresent(attacker ->
                    DynamicGrowthService.award(attackerPlayer, attacker, DynamicGrowthStat.STR, dealt, player));
        }
        event.setAmount((float) dealt);
    }

    /**
     * The share of the defender's DEF mitigation a hit ignores, at most 1: the attacker's passive penetration plus
     * what the attack itself pierces (a plain hit pierces nothing). Without an attacker, none.
     */
    private static double computeDefensePenetration(LivingEntity sourceLiving, DamageSource source,
                                                    double passiveDefensePen) {
        if (sourceLiving == null) {
            return 0.0;
        }
        double attackDefensePen = 0.0;
        return Math.min(1.0, passiveDefensePen + attackDefensePen);
    }

    /** The share of a hit DEF takes off: DEF / (DEF + 100), at most 75%, less the share the hit pierces. */
    private static double mitigation(StatsData data, double defensePenetration) {
        double defense = data.getStats().getResistance() * data.getStatScaling("DEF") * data.getTotalMultiplier("DEF");
        return Math.min(MAX_MITIGATION, defense / (defense + DEF_FOR_HALF_MITIGATION)) * (1.0 - defensePenetration);
    }

    /**
     * The damage a player takes, with DMZ's DEF mitigation in place of vanilla's armor. With the "kiprotection"
     * skill, Ki Protection then takes half of what is left for 2 ki per point, rounded up, when the player has the
     * ki (a creative player's ki is never spent).
     */
    @SubscribeEvent
    public static void overrideVanillaArmorReduction(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        DamageSource source = event.getSource();
        LivingEntity sourceLiving = source.m_7639_() instanceof LivingEntity living ? living : null;
        double damage = event.getAmount();
        double finalDefensePenetration =
                computeDefensePenetration(sourceLiving, source, passiveDefensePen(sourceLiving));
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            double reduced = damage * (1.0 - mitigation(data, finalDefensePenetration));
            if (!player.m_7500_() && data.getSkills().getSkillLevel("kiprotection") > 0) {
                Resources resources = data.getResources();
                double absorbed = reduced * KI_PROTECTION_ABSORB;
                double kiCost = Math.ceil(absorbed * KI_PER_ABSORBED_DAMAGE);
                if (resources.getCurrentEnergy() >= kiCost) {
                    resources.setCurrentEnergy((float) (resources.getCurrentEnergy() - kiCost));
                    reduced -= absorbed;
                }
            }
            event.setAmount((float) reduced);
        });
    }
}
