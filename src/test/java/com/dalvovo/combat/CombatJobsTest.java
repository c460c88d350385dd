/*
 * Checks the combat, ki, saga, weight and growth hooks on a running server. Each test starts the
 * host, logs in a player or builds an entity, and sets static feature toggles, config values or
 * compat states. It then drives events, ticks, packets or direct calls and compares the resulting
 * numbers. Toggles and compat states are global statics, so every test saves the old value first
 * and puts it back in a finally block, which keeps a failed assertion from leaking settings into
 * later tests.
 */
package com.dalvovo.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.init.MainItems;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.network.C2S.NPCActionC2S;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Resources;
import com.dragonminez.common.stats.extras.DynamicGrowthStat;
import com.dragonminez.server.dynamicgrowth.DynamicGrowthService;

import host.Host;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.Test;

/** J19, J22, J23, J25 and J26 on the server: the combat, ki, saga, weight and growth mixins as DMZ runs them. */
class CombatJobsTest {

    /**
     * Every test calls startServer on this host before it logs in players or builds entities in
     * its level.
     */
    private final Host host = Host.get();

    /**
     * Looks up the player's stats capability. If the capability is missing this returns null, and
     * the test then fails with a NullPointerException at its first use instead of at an assertion.
     */
    private static StatsData stats(ServerPlayer player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
    }

    @Test
    void blockStaminaAndKiProtectionCostsAreDividedByDef() {
        host.startServer();
        ServerPlayer player = host.login("Blocker", false);
        StatsData data = stats(player);
        // A DEF multiplier of 2.0 is the divisor behind the stamina and ki costs checked below.
        data.setTotalMultiplier("DEF", 2.0);
        data.getStats().setResistance(50);
        // Ki Protection must be learned for the damage event to take a share of the hit and charge
        // ki for it.
        data.getSkills().setSkillLevel("kiprotection", 1);
        Resources resources = data.getResources();
        // Round starting values let each later drop be read directly as a cost: stamina going from
        // 100 to 98 means a cost of 2.
        resources.setCurrentStamina(100.0F);
        resources.setCurrentPoise(70.0F);
        resources.setCurrentEnergy(100.0F);
        // The guard went up a second ago: a block, not a parry.
        data.getStatus().startBlocking(host.server().m_129921_() - 20);
        DamageSource hit = new DamageSource("mob", new Mob(host.server().m_129783_()));
        // These three are saved first, because the finally block restores them whatever the
        // assertions do.
        boolean block = DalvoVoFeatureToggles.blockStaminaCostScalesByDefEnabled;
        boolean kiProtection = DalvoVoFeatureToggles.kiProtectionCostScalesByDefEnabled;
        boolean poise = DalvoVoFeatureToggles.poiseDamageUnmitigatedEnabled;
        try {
            DalvoVoFeatureToggles.blockStaminaCostScalesByDefEnabled = true;
            DalvoVoFeatureToggles.kiProtectionCostScalesByDefEnabled = true;
            DalvoVoFeatureToggles.poiseDamageUnmitigatedEnabled = true;
            // Trace of the block: the hit of 10 is halved to 5. The stamina cost is ceil(10 * 0.5)
            // = 5, which divided by DEF 2.0 gives 2.5 and truncates to 2, leaving stamina at 98.
            LivingHurtEvent hurt = new LivingHurtEvent(player, hit, 10.0F);
            MinecraftForge.EVENT_BUS.post(hurt);
            assertEquals(5.0F, hurt.getAmount(), "a block halves the hit");
            assertEquals(98.0F, resources.getCurrentStamina(), "cost ceil(10 * 0.5) = 5 over DEF 2.0, truncated to 2");
            assertEquals(65.0F, resources.getCurrentPoise(), "DEF 100 mitigates half of 10; the hook passes 5 through");
            // The damage event sees the raw 10 again, not the blocked 5. DEF halves it to 5 and Ki
            // Protection absorbs half, leaving 2.5. The ki cost is ceil(2.5 * 2) = 5, which over
            // DEF 2.0 is 2.5 and rounds up to 3. Stamina truncates but ki rounds up.
            LivingDamageEvent damage = new LivingDamageEvent(player, hit, 10.0F);
            MinecraftForge.EVENT_BUS.post(damage);
            assertEquals(2.5F, damage.getAmount(), "DEF halves 10, Ki Protection takes half of the 5");
            assertEquals(97.0F, resources.getCurrentEnergy(), "ki cost ceil(2.5 * 2) = 5 over DEF 2.0: ceil(2.5) = 3");
            // Rounding up must not turn a zero hit into a one-point charge.
            MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(player, hit, 0.0F));
            assertEquals(97.0F, resources.getCurrentEnergy(), "a free hit stays free");

            // With all three toggles off, the same pair of hits costs 5 of each resource: stamina
            // 98 to 93, poise 65 to 60 and ki 97 to 92. The stamina and ki costs are no longer
            // divided by DEF.
            DalvoVoFeatureToggles.blockStaminaCostScalesByDefEnabled = false;
            DalvoVoFeatureToggles.kiProtectionCostScalesByDefEnabled = false;
            DalvoVoFeatureToggles.poiseDamageUnmitigatedEnabled = false;
            MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(player, hit, 10.0F));
            MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(player, hit, 10.0F));
            assertEquals(93.0F, resources.getCurrentStamina());
            assertEquals(60.0F, resources.getCurrentPoise());
            assertEquals(92.0F, resources.getCurrentEnergy());
        } finally {
            DalvoVoFeatureToggles.blockStaminaCostScalesByDefEnabled = block;
            DalvoVoFeatureToggles.kiProtectionCostScalesByDefEnabled = kiProtection;
            DalvoVoFeatureToggles.poiseDamageUnmitigatedEnabled = poise;
        }
    }

    @Test
    void androidsCannotChargeKiAndRegenFasterPassively() {
        host.startServer();
        // This client's player: the client is in the world, not on the title screen (whose intro re-reads the configs).
        ServerPlayer player = host.login("Android", true);
        StatsData data = stats(player);
        // The race must be set before the tick, since the charge block and the regen multiplier in
        // these assertions apply only to androids.
        data.getCharacter().setRace("android");
        // ENE 90: 10 ki per second passive, 50 charging.
        data.getStats().setEnergy(90);
        Resources resources = data.getResources();
        boolean disabled = DalvoVoFeatureToggles.androidKiChargeDisabled;
        double multiplier = DalvoVoConfig.androidPassiveKiRegenMultiplier;
        // The compat state is a string that chooses whose implementation runs ("dmzr" or
        // "overhaul"). It is saved so the finally block can put back whatever was set before.
        String compat = DMZCompatConfig.getState("androidKiCharge");
        try {
            DalvoVoFeatureToggles.androidKiChargeDisabled = true;
            DalvoVoConfig.androidPassiveKiRegenMultiplier = 1.5;
            DMZCompatConfig.setLocal("androidKiCharge", "dmzr");
            data.getStatus().setChargingKi(true);
            // Energy is reset to 0 before each tick, so every reading is the gain of exactly one
            // tick.
            resources.setCurrentEnergy(0.0F);
            // Trace: charging is blocked, so only the passive trickle applies. That is 10 * 1.5 /
            // 20 = 0.75 per tick, shown here as 1.
            host.tick();
            assertEquals(1.0F, resources.getCurrentEnergy(), "no charge; a trickle of 10 * 1.5 / 20, rounded up");
            data.getStatus().setChargingKi(false);
            resources.setCurrentEnergy(0.0F);
            // Without the charge flag the same trickle stays at an exact 0.75. Only the
            // blocked-charge path gives the whole number.
            host.tick();
            assertEquals(0.75F, resources.getCurrentEnergy(), 1e-5F, "passive regen 10 * 1.5 per second");

            // With the block lifted, charging gives 50 / 20 = 2.5 per tick.
            DalvoVoFeatureToggles.androidKiChargeDisabled = false;
            data.getStatus().setChargingKi(true);
            resources.setCurrentEnergy(0.0F);
            host.tick();
            assertEquals(2.5F, resources.getCurrentEnergy(), 1e-5F, "charging at 50 per second");
            // Under "overhaul" the multiplier of 1.5 is not applied: 10 / 20 = 0.5 per tick.
            DMZCompatConfig.setLocal("androidKiCharge", "overhaul");
            data.getStatus().setChargingKi(false);
            resources.setCurrentEnergy(0.0F);
            host.tick();
            assertEquals(0.5F, resources.getCurrentEnergy(), 1e-5F, "DMZ's own passive regen");
        } finally {
            DalvoVoFeatureToggles.androidKiChargeDisabled = disabled;
            DalvoVoConfig.androidPassiveKiRegenMultiplier = multiplier;
            DMZCompatConfig.setLocal("androidKiCharge", compat);
        }
    }

    @Test
    void sagaBossReportsItsMaxHealthAsBattlePower() {
        host.startServer();
        DBSagasEntity boss = new DBSagasEntity(host.server().m_129783_());
        // The attribute base and the stored battle power are given different values, so the
        // assertions show which one getBattlePower returns.
        boss.setAttributeBase(Attributes.f_22276_, 5000.0);
        boss.setBattlePower(1200);
        boolean fallback = DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback;
        try {
            DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback = true;
            // With the fallback on, the reported value is the 5000 attribute base. With it off, it
            // is the stored 1200.
            assertEquals(5000, boss.getBattlePower());
            DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback = false;
            assertEquals(1200, boss.getBattlePower());
        } finally {
            DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback = fallback;
        }
    }

    @Test
    void mastersGiveWeightsPastTheOldCap() {
        host.startServer();
        ServerPlayer player = host.login("Trainee", true);
        boolean raise = DalvoVoFeatureToggles.weightCapRaiseEnabled;
        try {
            DalvoVoFeatureToggles.weightCapRaiseEnabled = true;
            // Each request asks for a 250000 weight from "piccolo", and a tick lets the server
            // handle it. The first is sent with the raise on, the second with it off.
            NetworkHandler.INSTANCE.sendToServer(new NPCActionC2S("piccolo", 250000));
            host.tick();
            DalvoVoFeatureToggles.weightCapRaiseEnabled = false;
            NetworkHandler.INSTANCE.sendToServer(new NPCActionC2S("piccolo", 250000));
            host.tick();
        } finally {
            DalvoVoFeatureToggles.weightCapRaiseEnabled = raise;
        }
        // The checks run after the toggle is restored because they only read the inventory. Stack
        // order follows request order: 250000 from the raised request, 100000 from the plain one.
        assertEquals(List.of(MainItems.WEIGHT.get(), MainItems.WEIGHT.get()),
                player.inventoryItems().stream().map(stack -> stack.m_41720_()).toList());
        assertEquals(List.of(250000, 100000),
                player.inventoryItems().stream().map(stack -> stack.m_41784_().m_128451_("Weight")).toList());
    }

    @Test
    void dynamicGrowthXpIsMultipliedByTheTpMultiplier() {
        host.startServer();
        ServerPlayer player = host.login("Grower", false);
        StatsData data = stats(player);
        // A TP multiplier of 2.0 is the boost applied under "dmzr".
        data.setTotalMultiplier("TP", 2.0);
        String compat = DMZCompatConfig.getState("dynamicGrowthXpBoost");
        try {
            DMZCompatConfig.setLocal("dynamicGrowthXpBoost", "dmzr");
            // Leftover XP carries over between awards, so the second assertion depends on the 20
            // kept here.
            DynamicGrowthService.award(player, data, DynamicGrowthStat.STR, 60.0, null);
            assertEquals(1, data.getStats().getStrength(), "60 XP * 2 = 120: one point per 100, 20 kept");
            DMZCompatConfig.setLocal("dynamicGrowthXpBoost", "overhaul");
            DynamicGrowthService.award(player, data, DynamicGrowthStat.STR, 60.0, null);
            // Under "overhaul" the 60 is not doubled: 20 + 60 = 80 stays below 100.
            assertEquals(1, data.getStats().getStrength(), "20 + 60 = 80, short of the next point");
        } finally {
            DMZCompatConfig.setLocal("dynamicGrowthXpBoost", compat);
        }
    }
}
