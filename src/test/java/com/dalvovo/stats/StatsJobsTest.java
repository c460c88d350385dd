/*
 * JUnit checks on the stats changes that the DalvoVo toggles switch on, each tested with its
 * toggle both on and off, where the off run shows DMZ's own result. Each test logs a fresh player
 * into the shared host through join and reads its StatsData through data. It then sets stats,
 * multipliers or resources and asserts the derived value: max poise, current values after a
 * multiplier change, health after a VIT refund, stamina regen or battle power. The toggles are
 * static fields, so every test saves the one it flips and puts it back in finally.
 * StatsTickJobsTest reuses the static data and train helpers.
 */
package com.dalvovo.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Stats;
import com.dragonminez.server.events.players.StatsEvents;

import host.Host;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** J12-J16: the StatsData mixin, from the DMZ method it targets to what that method now gives. */
class StatsJobsTest {

    private final Host host = Host.get();

    /**
     * The server is started before every login, so each test can call join first and have a player
     * and its stats before setting anything.
     */
    private ServerPlayer join(String name) {
        host.startServer();
        return host.login(name, false);
    }

    /**
     * Reads the player's StatsData through the capability and yields null when there is none, so a
     * missing capability fails the test at its first use of the result.
     */
    static StatsData data(ServerPlayer player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
    }

    /** Puts that many points into every stat. */
    static void train(Stats stats, int points) {
        stats.setStrength(points);
        stats.setStrikePower(points);
        stats.setResistance(points);
        stats.setVitality(points);
        stats.setKiPower(points);
        stats.setEnergy(points);
    }

    /**
     * The order is health, energy, stamina. restoreMultiplierGains compares against this snapshot,
     * so it has to be taken before the multipliers change, or every gain would come out as zero.
     */
    private static float[] maxima(StatsData data) {
        return new float[] {data.getMaxHealth(), data.getMaxEnergy(), data.getMaxStamina()};
    }

    @Test
    void maxPoiseScalesWithTheDefMultiplier() {
        StatsData data = data(join("Poise"));
        // At RES 20 the unscaled max poise is 40, as the toggle-off check shows; with the toggle
        // on it is multiplied by the DEF multiplier, 40 x 2.5 = 100.
        data.getStats().setResistance(20);
        data.setTotalMultiplier("DEF", 2.5);
        assertEquals(100.0F, data.getMaxPoise());
        // The toggle is static and seen by every test on the host, so its value is saved here and
        // restored in finally whether or not the assertion passes.
        boolean before = DalvoVoFeatureToggles.maxPoiseScalesByDefEnabled;
        DalvoVoFeatureToggles.maxPoiseScalesByDefEnabled = false;
        try {
            assertEquals(40.0F, data.getMaxPoise());
        } finally {
            DalvoVoFeatureToggles.maxPoiseScalesByDefEnabled = before;
        }
    }

    @Test
    void transformRestoreKeepsTheHealthKiAndStaminaRatios() {
        ServerPlayer player = join("Restore");
        StatsData data = data(player);
        Stats stats = data.getStats();
        // At 16 each, the maxima are 100, 100 and 60. applyHealthBonus pushes the new health max
        // before 50 is set, so health sits at one half of it.
        stats.setVitality(16);
        stats.setEnergy(16);
        stats.setResistance(16);
        StatsEvents.applyHealthBonus(player);
        player.m_21153_(50.0F);
        // Energy 25 of 100 is a quarter and stamina 30 of 60 is a half; these are the ratios the
        // restore has to keep.
        data.getResources().setCurrentEnergy(25.0F);
        data.getResources().setCurrentStamina(30.0F);
        float[] maxima = maxima(data);
        data.setTotalMultiplier("VIT", 2.0);
        data.setTotalMultiplier("ENE", 2.0);
        data.setTotalMultiplier("DEF", 2.0);

        data.restoreMultiplierGains(player, maxima);
        // Max 100/100/60 became 180/180/100; the halves (and a quarter of ki) stay.
        assertEquals(180.0F, player.m_21233_());
        assertEquals(90.0F, player.m_21223_());
        assertEquals(45.0F, data.getResources().getCurrentEnergy());
        assertEquals(50.0F, data.getResources().getCurrentStamina());

        boolean before = DalvoVoFeatureToggles.ratioPreservingTransformRestoreEnabled;
        DalvoVoFeatureToggles.ratioPreservingTransformRestoreEnabled = false;
        try {
            // A fresh snapshot of 180/180/100, so the gains measured in this run cover only the
            // step from x2 to x3.
            maxima = maxima(data);
            data.setTotalMultiplier("VIT", 3.0);
            data.setTotalMultiplier("ENE", 3.0);
            data.setTotalMultiplier("DEF", 3.0);
            data.restoreMultiplierGains(player, maxima);
            // DMZ's own restore adds each max's gain (80, 80, 40) to the current value.
            assertEquals(170.0F, player.m_21223_());
            assertEquals(125.0F, data.getResources().getCurrentEnergy());
            assertEquals(90.0F, data.getResources().getCurrentStamina());
        } finally {
            DalvoVoFeatureToggles.ratioPreservingTransformRestoreEnabled = before;
        }
    }

    @Test
    void vitRespecKeepsTheHealthRatio() {
        ServerPlayer player = join("Respec");
        StatsData data = data(player);
        data.getStats().setVitality(16);
        StatsEvents.applyHealthBonus(player);
        player.m_21153_(50.0F);

        // relocateStats hands back the 16 VIT points. The maxima seen in these tests fit 20 plus 5
        // per VIT point: 20 at none, 40 at 4 and 100 at 16. The max therefore drops to 20, and
        // half of it is 10.
        assertEquals(16, data.relocateStats(player));
        assertEquals(20.0F, player.m_21233_());
        assertEquals(10.0F, player.m_21223_());

        boolean before = DalvoVoFeatureToggles.ratioPreservingVitRespecEnabled;
        DalvoVoFeatureToggles.ratioPreservingVitRespecEnabled = false;
        try {
            // The points and health 50 are put back, so the second run starts from the same state
            // as the first.
            data.getStats().setVitality(16);
            StatsEvents.applyHealthBonus(player);
            player.m_21153_(50.0F);
            data.relocateStats(player);
            assertEquals(20.0F, player.m_21223_(), "DMZ heals to the new max");
        } finally {
            DalvoVoFeatureToggles.ratioPreservingVitRespecEnabled = before;
        }
    }

    @Test
    void staminaRegenIgnoresTheVitTransformMultiplier() {
        StatsData data = data(join("Regen"));
        data.getStats().setVitality(10);
        data.setTotalMultiplier("VIT", 3.0);
        // With the toggle on, the VIT x3 multiplier is left out: 2.0 a second at VIT 10. With it
        // off, the multiplier is counted: 2.0 x 3 = 6.0.
        assertEquals(2.0, data.getStaminaRegenPerSecond(), 1e-9);
        boolean before = DalvoVoFeatureToggles.staminaRegenIgnoresTransformMultiplierEnabled;
        DalvoVoFeatureToggles.staminaRegenIgnoresTransformMultiplierEnabled = false;
        try {
            assertEquals(6.0, data.getStaminaRegenPerSecond(), 1e-9);
        } finally {
            DalvoVoFeatureToggles.staminaRegenIgnoresTransformMultiplierEnabled = before;
        }
    }

    @Test
    void customBattlePowerFormula() {
        StatsData data = data(join("Power"));
        train(data.getStats(), 100);
        // In both formulas the gloves lift STR from 100 to 200, and the VIT scaling makes VIT
        // count 150. Power release 50 is the final factor of 0.5.
        data.getBonusStats().addBonus("STR", "weighted gloves", 100.0, false);
        data.setStatScaling("VIT", 1.5);
        data.getResources().setPowerRelease(50);
        data.setTotalMultiplier("STR", 2.0);
        data.setTotalMultiplier("PWR", 3.0);
        // The value is saved before the try because the toggle is set inside it for both runs, and
        // finally has to restore the value from before either run.
        boolean before = DalvoVoFeatureToggles.enableCustomBattlePowerFormula;
        try {
            DalvoVoFeatureToggles.enableCustomBattlePowerFormula = true;
            // Offense (200 + 100 + 100) / 3 with the gloves, VIT 150: A * (100 + 133.3 * 150)^P, times resourceMod
            // 0.8 + 0.4 * r / (r + 0.85) with r = 100 / 233.3, times (2 + 3) / 2, times 0.5.
            assertEquals(11400.531, data.getBattlePowerExact(), 0.001);
            DalvoVoFeatureToggles.enableCustomBattlePowerFormula = false;
            // DMZ's own: (200 x 2 + 100 + 100 + 150 + 100 x 3 + 100) x 0.5.
            assertEquals(575.0, data.getBattlePowerExact(), 1e-9);
        } finally {
            DalvoVoFeatureToggles.enableCustomBattlePowerFormula = before;
        }
    }
}
