/*
 * JUnit checks on the stats jobs that are driven by server ticks or Forge events rather than by
 * direct calls. They cover the legendary power advancement, the health-ratio safety net on a max
 * health jump, the removal of a form poise modifier, and the extra health drain of stacked forms.
 * Each test logs a player in and sets stats through StatsJobsTest.data and train. It then advances
 * the host with host.tick or posts an event on MinecraftForge.EVENT_BUS, and reads the outcome
 * from the player or from Received. Any shared state a test changes, such as toggles, the stacked
 * multiplier table or registered forms, is put back in finally.
 */
package com.dalvovo.stats;

import static com.dalvovo.stats.StatsJobsTest.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.stackeddrain.StackedHealthDrainHandler;
import com.dalvovo.testsupport.Received;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.events.DMZEvent;
import com.dragonminez.common.init.MainAttributes;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.character.Character;
import com.dragonminez.server.events.players.StatsEvents;

import host.Host;
import host.Transcript;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

/** J17, J18, J20, J21 (server side): the stats jobs that start from a tick or a Forge event. */
class StatsTickJobsTest {

    /** The UUID of the form poise modifier that PoiseFormScalingHandler takes off. */
    private static final UUID OLD_POISE_MODIFIER = UUID.fromString("8f2c9a6e-2b7a-4b7a-9f0a-6b2f6a2b6a2b");

    private final Host host = Host.get();

    /**
     * Starts the server before the login, so every test's first call leaves a player whose stats
     * are ready to set.
     */
    private ServerPlayer join(String name) {
        host.startServer();
        return host.login(name, false);
    }

    @Test
    void legendaryPowerIsGrantedAtBattlePower8000WhileTheFormulaIsOn() {
        ServerPlayer player = join("Legend");
        StatsData data = data(player);
        // 2000 in each of the six stats with full power release: DMZ's own BP is 2000 x 6 x 1.0,
        // the 12000 named in the message below.
        StatsJobsTest.train(data.getStats(), 2000);
        data.getResources().setPowerRelease(100);
        boolean before = DalvoVoFeatureToggles.enableCustomBattlePowerFormula;
        // Cleared so that Received sees only what the ticks below send.
        Transcript.clear();
        try {
            // Same player and stats in both runs, with only the toggle changed between them, so
            // the advancement follows the formula alone.
            DalvoVoFeatureToggles.enableCustomBattlePowerFormula = false;
            host.tick(20);
            assertEquals(List.of(), Received.of("Legend", "advancement"), "DMZ's own BP is 12000, but the formula is off");

            DalvoVoFeatureToggles.enableCustomBattlePowerFormula = true;
            host.tick(20);
            assertEquals(List.of("dalvovo:legendary_power"), Received.of("Legend", "advancement"));
        } finally {
            DalvoVoFeatureToggles.enableCustomBattlePowerFormula = before;
        }
    }

    @Test
    void aMaxHealthJumpKeepsTheHealthRatio() {
        ServerPlayer player = join("Ratio");
        StatsData data = data(player);
        // 10 of a max of 20 is one half. A tick runs at the old max before VIT is raised, so the
        // jump happens between two ticks.
        player.m_21153_(10.0F);
        host.tick();
        // VIT 4 takes the max to 40, and the tick after keeps the half: 20.
        data.getStats().setVitality(4);
        StatsEvents.applyHealthBonus(player);
        host.tick();
        assertEquals(40.0F, player.m_21233_());
        assertEquals(20.0F, player.m_21223_());

        boolean before = DalvoVoFeatureToggles.healthRatioSafetyNetEnabled;
        DalvoVoFeatureToggles.healthRatioSafetyNetEnabled = false;
        try {
            // With the net off, VIT 12 takes the max to 80 and health stays at 20, now only a
            // quarter.
            data.getStats().setVitality(12);
            StatsEvents.applyHealthBonus(player);
            host.tick();
            assertEquals(20.0F, player.m_21223_());
        } finally {
            DalvoVoFeatureToggles.healthRatioSafetyNetEnabled = before;
        }
    }

    @Test
    void theOldPoiseModifierGoesOnFormChangeStackFormChangeLoginAndRespawn() {
        ServerPlayer player = join("Guard");
        // Each round puts the 30-point modifier back on the base of 20, then checks that it is
        // gone after one trigger.
        addOldPoiseModifier(player);
        MinecraftForge.EVENT_BUS.post(new DMZEvent.FormChangeEvent(player));
        assertEquals(20.0, maxPoise(player));

        addOldPoiseModifier(player);
        MinecraftForge.EVENT_BUS.post(new DMZEvent.StackFormChangeEvent(player));
        assertEquals(20.0, maxPoise(player));

        addOldPoiseModifier(player);
        // The modifier is added before logout and checked after the next login, so it has to be
        // taken off on login.
        host.logout(player);
        player = host.login("Guard", false);
        assertEquals(20.0, maxPoise(player));

        // respawn hands back a new player object, so the modifier goes onto that one and the
        // respawn event is posted by hand.
        ServerPlayer respawned = host.respawn(player);
        addOldPoiseModifier(respawned);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        assertEquals(20.0, maxPoise(respawned));
    }

    private static void addOldPoiseModifier(ServerPlayer player) {
        // Adds 30 under OLD_POISE_MODIFIER and checks the sum, 20 + 30 = 50, so every later
        // reading of 20 shows the modifier was removed.
        player.m_21051_(MainAttributes.MAX_POISE.get()).addModifier(
                new AttributeModifier(OLD_POISE_MODIFIER, "form poise scaling", 30.0, AttributeModifier.Operation.ADDITION));
        assertEquals(50.0, maxPoise(player));
    }

    private static double maxPoise(ServerPlayer player) {
        return player.m_21133_(MainAttributes.MAX_POISE.get());
    }

    @Test
    void stackedFormsDrainExtraHealthEachSecondAndRevertWhenHealthRunsOut() {
        ServerPlayer player = join("Stacked");
        StatsData data = data(player);
        // The stack form drains 5 and has a mastery range of 100 with a cost multiplier of up to
        // 3. The base form keeps default FormData.
        FormConfig.FormData kaioken = new FormConfig.FormData();
        kaioken.setHealthDrain(5.0);
        kaioken.setMaxMastery(100.0);
        kaioken.setMaxCostMultiplier(3.0);
        FormConfig.putForm("test_saiyan", "ssj", new FormConfig.FormData());
        FormConfig.putForm("test_kaioken", "x3", kaioken);
        // The copy is taken before the test entries go in, so finally can put back exactly the
        // table there was.
        Map<String, Map<String, Double>> multipliers = new HashMap<>(StackedHealthDrainHandler.STACKED_MULTIPLIERS);
        StackedHealthDrainHandler.STACKED_MULTIPLIERS.put("test_saiyan", Map.of("ssj", 2.0));
        StackedHealthDrainHandler.STACKED_MULTIPLIERS.put("test_kaioken", Map.of("x3", 3.0));
        try {
            // VIT 16 gives a max of 100, so health 100 is full and each point drained is one
            // percent.
            data.getStats().setVitality(16);
            StatsEvents.applyHealthBonus(player);
            player.m_21153_(100.0F);
            data.getResources().setPowerRelease(100);
            Character character = data.getCharacter();
            character.setActiveForm("test_saiyan", "ssj");
            character.setActiveStackForm("test_kaioken", "x3");
            character.getStackFormMasteries().setMastery("test_kaioken", "x3", 50.0);

            host.tick(20);
            // 5% x (2 - 1) for the base form, plus 5% x (3 - 1) x mastery cost 2 for the stack form, of 100.
            assertEquals(75.0F, player.m_21223_());

            // One more second would drain 25, all of the remaining health. Instead health stays at
            // 25 and both forms are off.
            player.m_21153_(25.0F);
            host.tick(20);
            assertEquals(25.0F, player.m_21223_());
            assertFalse(character.hasActiveStackForm());
            assertFalse(character.hasActiveForm());
        } finally {
            // Clearing and then calling putAll restores the shared table from the copy; the two
            // test forms are set back to null.
            StackedHealthDrainHandler.STACKED_MULTIPLIERS.clear();
            StackedHealthDrainHandler.STACKED_MULTIPLIERS.putAll(multipliers);
            FormConfig.putForm("test_saiyan", "ssj", null);
            FormConfig.putForm("test_kaioken", "x3", null);
        }
    }
}
