/*
 * JUnit checks on strikes built with the strike creator, run through
 * StrikeAttackHandler.requestStrike and host ticks. strike makes and selects a StrikeAttackData,
 * and created stores its category and snippets in the player's StrikeExtrasCapability. The tests
 * then count ticks to check the ki cost, hit timing from the snippet timing file, damage,
 * knockback, effects, cooldown and CreatedStrikeRuntimeManager tracking. The first test also
 * rewrites the timing file and switches the creator compat state, to compare with DMZ's own
 * strike. The last test checks that a technique's final hit unlocks its origin and syncs it to the
 * client.
 */
package com.dalvovo.strike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.creator.StrikeUnlockCapability;
import com.dalvovo.strike.handler.CreatedStrikeRuntimeManager;
import com.dalvovo.strike.registry.ComboKiMoveRole;
import com.dalvovo.strike.registry.StrikeCategory;
import com.dalvovo.strike.registry.StrikeSnippetTimingConfig;
import com.dalvovo.strike.registry.StrikeUnlockTracker;
import com.dalvovo.testsupport.Received;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;
import com.dragonminez.common.init.entities.ki.KiBlastEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;
import com.dragonminez.server.events.players.combat.StrikeAttackHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Host;
import host.Transcript;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** J41-J42: created strikes in combat, and strike origins unlocked by use. */
class CreatedStrikeJobsTest {

    /**
     * The snippet timing file in the Forge config directory. The first test rewrites it and writes
     * the original text back in finally.
     */
    private static final Path TIMING = FMLPaths.CONFIGDIR.get().resolve("DMZ Realistic Experience (Fixes)")
            .resolve("strike_snippet_timing.json");

    private final Host host = Host.get();

    private ServerLevel level() {
        return host.server().m_129783_();
    }

    private static StatsData stats(LivingEntity player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
    }

    /**
     * Only x and z are set; y is always 0.
     */
    private static <T extends LivingEntity> T at(T entity, double x, double z) {
        entity.m_6034_(x, 0.0, z);
        return entity;
    }

    /** The player owns a strike technique of that damage multiplier and selects it. */
    private static StrikeAttackData strike(ServerPlayer player, String id, float multiplier) {
        // applyConfigDefaults fills in the remaining fields before the strike is unlocked, and it
        // is then selected by id, as the tests' requestStrike calls expect.
        StrikeAttackData strike = new StrikeAttackData();
        strike.setId(id);
        strike.setDamageMultiplier(multiplier);
        strike.applyConfigDefaults();
        stats(player).getTechniques().unlockTechnique(strike);
        stats(player).getTechniques().setSelectedTechnique(strike.getId());
        return strike;
    }

    /** What the creator stores for a created strike: its category and snippets. */
    private static StrikeAttackExtraData created(ServerPlayer player, StrikeAttackData strike, StrikeCategory category,
                                                 String... snippets) {
        // The extras are stored under the strike's id, and the same object is returned, so the
        // tests can set more fields on it after this call and the strike still sees them.
        StrikeAttackExtraData extra = new StrikeAttackExtraData();
        extra.setCategory(category);
        extra.setSnippetAnimationIds(List.of(snippets));
        StrikeExtrasCapability.get(player).orElse(null).put(strike.getId(), extra);
        return extra;
    }

    @Test
    void createdStrikeCostsKiRunsItsTimedSnippetsAndEndsWithItsCooldown() throws Exception {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        ServerPlayer vegeta = at(host.login("Vegeta", false), 0.0, 3.0);
        // The toggle, the creator compat state and the timing file are all shared, so each is
        // saved before the try and restored in finally.
        boolean clashes = DalvoVoFeatureToggles.strikeClashEnabled;
        String creator = DMZCompatConfig.getState("strikeAttackCreator");
        String timing = Files.readString(TIMING);
        try {
            // No windup, so the strike begins on the tick after the request; the timing file moves the hits.
            DalvoVoFeatureToggles.strikeClashEnabled = false;
            // super_god_fist is set to hit on tick 5 with its clip ending on 8, and meteor_hit1 to
            // hit on 3 and end on 6. loadAll(true) then reloads the timings from the rewritten
            // file.
            JsonObject root = JsonParser.parseString(timing).getAsJsonObject();
            root.getAsJsonObject("skp.super_god_fist").addProperty("hitTick", 5);
            root.getAsJsonObject("skp.super_god_fist").addProperty("clipEndTick", 8);
            root.getAsJsonObject("skp.meteor_hit1").addProperty("hitTick", 3);
            root.getAsJsonObject("skp.meteor_hit1").addProperty("clipEndTick", 6);
            Files.writeString(TIMING, root.toString());
            StrikeSnippetTimingConfig.loadAll(true);

            // A one-hit strike with armor penetration and a debuff, on a player with 100 DEF (half of a hit mitigated).
            stats(goku).getStats().setStrength(20);
            stats(goku).getResources().setCurrentEnergy(20.0F);
            stats(vegeta).getStats().setResistance(100);
            // generateId builds the id from the owner and the name, and the cooldown key checked
            // below is built from the same id.
            StrikeAttackData godFist = strike(goku, TechniqueData.generateId("Goku", "God Fist"), 1.5F);
            godFist.setCooldown(40);
            StrikeAttackExtraData extra = created(goku, godFist, StrikeCategory.ONE_HIT, "skp.super_god_fist");
            extra.setArmorPen(15);
            extra.setSecondaryEffectType(KiAttackData.SecondaryEffectType.DEBUFF);
            extra.setAffectedStat(KiAttackData.AffectedStat.STR);
            extra.setSecondaryIntensity(25);
            extra.setSecondaryDuration(3);

            // The ki cost is taken at request time, before any tick has run.
            StrikeAttackHandler.requestStrike(goku, vegeta.m_19879_());
            // (strike damage 21 * 1.5 / 2 + 1 hit * 1.2 + pen 15 * 0.2) * (1 + 0.25 * the debuff's weight) / 2.
            double weight = 20 / 45.0 * 0.6 + 2 / 7.0 * 0.4;
            assertEquals(20.0 - (31.5 * 0.5 + 1.2 + 3.0) * (1 + 0.25 * weight) / 2, stats(goku).getResources().getCurrentEnergy(), 1e-4);
            // Four ticks in, nothing has landed, because the hit is set for tick 5.
            host.tick(4);
            assertEquals(20.0F, vegeta.m_21223_());
            // Cleared just before the hit tick, so the particles list holds only what the hit
            // produces.
            Transcript.clear();
            host.tick();
            // The final 40% of the attack damage 2 * 1.5, DEF mitigating 50% less 15%.
            assertEquals(20.0 - 1.2 * (1 - 0.5 * 0.85), vegeta.m_21223_(), 1e-4);
            assertEquals(0.6, vegeta.m_20186_(), 1e-6, "Super God Fist's knockback: 4 along Goku's look, 0.6 up");
            assertEquals(3.0 - 4.0, vegeta.m_20189_(), 1e-6);
            List<MobEffectInstance> effects = vegeta.getActiveEffectsList();
            assertEquals(MainEffects.STUN.get(), effects.get(0).m_19544_());
            assertEquals(20, effects.get(0).m_19557_(), "a one-hit strike's stun");
            // The debuff's intensity of 25 takes Vegeta's STR multiplier from 1.0 down to 0.75.
            assertEquals(0.75, stats(vegeta).getTotalMultiplier("STR"), 1e-9, "STR -25%");
            assertEquals(List.of("dragonminez:punch_particle at 0 1 3 x20"), Received.of(null, "particles"));

            // Strike ticks 6 and 7 are still tracked; tick 8, the clipEndTick written above, ends
            // the tracking.
            host.tick(2);
            assertTrue(CreatedStrikeRuntimeManager.isTracking(goku.m_20148_()));
            host.tick();
            assertFalse(CreatedStrikeRuntimeManager.isTracking(goku.m_20148_()));
            String cooldown = "TechniqueCooldown_" + godFist.getId();
            // Read from the client side's stats, which shows that the 40-tick cooldown reached the
            // client.
            assertEquals(40, stats(Minecraft.m_91087_().f_91074_).getCooldowns().getCooldown(cooldown), "synced");
            float energy = stats(goku).getResources().getCurrentEnergy();
            // A second request during the cooldown must take no ki.
            StrikeAttackHandler.requestStrike(goku, vegeta.m_19879_());
            assertEquals(energy, stats(goku).getResources().getCurrentEnergy(), "refused while it cools down");

            // A combo of two snippets and a ki wave finisher on a mob: hits on the timing file's ticks.
            KiAttackData wave = new KiAttackData();
            wave.setId("goku_wave");
            wave.setKiType(KiAttackData.KiType.WAVE);
            stats(goku).getTechniques().unlockTechnique(wave);
            StrikeAttackData rush = strike(goku, "goku_rush", 1.0F);
            StrikeAttackExtraData combo = created(goku, rush, StrikeCategory.COMBO, "skp.meteor_hit1", "skp.meteor_finisher");
            combo.setComboKiMoveRole(ComboKiMoveRole.FINISHER);
            combo.setComboKiMoveId("goku_wave");
            Mob dummy = at(new Mob(level()), 10.0, 0.0);
            level().addEntity(dummy);
            // A ki blast Goku fired earlier is not the finisher: it keeps its damage.
            AbstractKiProjectile earlier = new KiBlastEntity(level(), goku);
            earlier.setKiDamage(5.0F);
            level().addEntity(earlier);
            StrikeAttackHandler.requestStrike(goku, dummy.m_19879_());
            // Every tick is checked, so a hit one tick early or late fails. 0.4 comes off at tick
            // 3 and again at tick 16.
            for (int tick = 1; tick <= 41; tick++) {
                host.tick();
                // 20% of the attack damage 2 a hit: meteor_hit1 at its tick 3, meteor_finisher 10 ticks after its 6.
                assertEquals(tick < 3 ? 20.0F : tick < 16 ? 19.6F : 19.2F, dummy.m_21223_(), 1e-4, "tick " + tick);
            }
            assertFalse(CreatedStrikeRuntimeManager.isTracking(goku.m_20148_()));
            // Up to 30 more ticks, stopping as soon as the wave's damage shows.
            for (int tick = 0; tick < 30 && dummy.m_21223_() > 19.1F; tick++) {
                host.tick();
            }
            assertEquals(18.4F, dummy.m_21223_(), 1e-4, "the wave reached the mob: the final 40%");
            // Only the finisher's wave got the combo's damage; the earlier blast is left at 5.
            assertEquals(5.0F, earlier.getKiDamage());

            // With the creator set to the overhaul, DMZ's own strike runs instead: no damage for
            // 19 ticks, then 0.8 on the 20th, which is 40% of 2.
            DMZCompatConfig.setLocal("strikeAttackCreator", "overhaul");
            Mob other = at(new Mob(level()), 10.0, 5.0);
            level().addEntity(other);
            StrikeAttackHandler.requestStrike(goku, other.m_19879_());
            host.tick(19);
            assertEquals(20.0F, other.m_21223_(), "DMZ's own strike: the created one's first hits are held back");
            host.tick();
            assertEquals(19.2F, other.m_21223_(), 1e-4);
        } finally {
            DalvoVoFeatureToggles.strikeClashEnabled = clashes;
            DMZCompatConfig.setLocal("strikeAttackCreator", creator);
            // The file is written back before it is reloaded, so the timings in effect match the
            // original text again.
            Files.writeString(TIMING, timing);
            StrikeSnippetTimingConfig.loadAll(true);
        }
    }

    @Test
    void dragonMonkeyStrikeFinishesWithAFistThatHitsAndStunsItsTarget() {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        boolean clashes = DalvoVoFeatureToggles.strikeClashEnabled;
        try {
            // Clashes are off so that the fist's hit reaches the dummy as damage.
            DalvoVoFeatureToggles.strikeClashEnabled = false;
            StrikeAttackData dragon = strike(goku, "goku_dragon", 1.0F);
            created(goku, dragon, StrikeCategory.DRAGON_MONKEY, "skp.dragon_fist");
            Mob dummy = at(new Mob(level()), 0.0, 5.0);
            level().addEntity(dummy);
            StrikeAttackHandler.requestStrike(goku, dummy.m_19879_());
            // Ticks until the first effect appears, for at most 60 ticks, so the checks below see
            // the tick on which the stun was given.
            for (int tick = 0; tick < 60 && dummy.getActiveEffectsList().isEmpty(); tick++) {
                host.tick();
            }
            assertTrue(dummy.m_21223_() < 20.0F, "the fist's hit");
            List<MobEffectInstance> effects = dummy.getActiveEffectsList();
            assertEquals(MainEffects.STUN.get(), effects.get(0).m_19544_());
            assertEquals(20, effects.get(0).m_19557_(), "half of Dragon Fist's 40 ticks");
            // 60 more ticks let the clip finish before the tracking is checked.
            host.tick(60);
            assertFalse(CreatedStrikeRuntimeManager.isTracking(goku.m_20148_()), "the strike plays out its clip");
        } finally {
            DalvoVoFeatureToggles.strikeClashEnabled = clashes;
        }
    }

    @Test
    void usingAnOriginTechniqueUnlocksItsSnippetsForTheClient() {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        Mob dummy = at(new Mob(level()), 0.0, 5.0);
        level().addEntity(dummy);
        // A plain strike with the id meteor and no created extras; that id is the origin that gets
        // unlocked.
        strike(goku, "meteor", 2.0F);
        StrikeAttackHandler.requestStrike(goku, dummy.m_19879_());
        // After 34 ticks the dummy has been hit, but meteor is not yet unlocked; the 35th tick
        // brings the final hit.
        host.tick(34);
        assertTrue(dummy.m_21223_() < 20.0F);
        assertFalse(StrikeUnlockTracker.getUnlockedOrigins(goku).contains("meteor"), "not before the final hit");
        // Cleared so that the packet list holds only what the final hit sends.
        Transcript.clear();
        host.tick();
        assertTrue(StrikeUnlockTracker.getUnlockedOrigins(goku).contains("meteor"));
        // Exactly one StrikeUnlock packet is sent, and the client's capability then holds the
        // single origin meteor.
        assertEquals(List.of("StrikeUnlockSyncS2C on dalvovo:main"),
                Received.of("Goku", "packet").stream().filter(p -> p.startsWith("StrikeUnlock")).toList());
        assertEquals(Set.of("meteor"),
                StrikeUnlockCapability.get(Minecraft.m_91087_().f_91074_).orElse(null).getUsedOrigins());
    }
}
