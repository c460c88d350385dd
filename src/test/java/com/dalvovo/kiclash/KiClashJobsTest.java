/*
 * Tests ki clashes that DMZ's clash manager forms on the server tick when two ki attacks meet.
 * Helpers place hovering NPCs and still attacks at height 10. clash() fires two waves one block
 * apart and ticks once so the manager can pair them. runToTheEnd then ticks until the clash is
 * gone. Tests read the pair's burst, advantage, owners and the loser's effects, and restore every
 * toggle and config value in finally.
 */
package com.dalvovo.kiclash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.testsupport.Received;
import com.dragonminez.common.combat.clash.BeamClash;
import com.dragonminez.common.combat.clash.BeamClashManager;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;
import com.dragonminez.common.init.entities.ki.AbstractKiProjectile.KiType;

import host.Host;
import host.Transcript;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** J27-J31: ki clashes between ki attacks in the world, run by DMZ's clash manager on the server tick. */
class KiClashJobsTest {

    private final Host host = Host.get();

    private ServerLevel level() {
        return host.server().m_129783_();
    }

    /** An NPC hovering (no gravity, as flying fighters do) at x, 10, 0. */
    private Mob npc(double x) {
        Mob mob = new Mob(level());
        // Fighters are placed at height 10, and the loser test checks that its position is held
        // there.
        mob.m_6034_(x, 10.0, 0.0);
        mob.m_20242_(true);
        level().addEntity(mob);
        return mob;
    }

    /** A ki attack of the owner, standing still at x, 10, 0. */
    private AbstractKiProjectile fire(LivingEntity owner, KiType type, float damage, double x) {
        AbstractKiProjectile ki = new AbstractKiProjectile(level(), owner, type, damage);
        ki.m_6034_(x, 10.0, 0.0);
        level().addEntity(ki);
        return ki;
    }

    /** A clash between an NPC at x and one at x + 10, their attacks meeting between them; A is the first. */
    private BeamClash clash(double x, float damageA, float damageB) {
        Mob a = npc(x);
        // The attacks are 1 block apart, at x + 4.5 and x + 5.5. A single tick must then be enough
        // for the manager to pair them.
        fire(a, KiType.WAVE, damageA, x + 4.5);
        fire(npc(x + 10.0), KiType.WAVE, damageB, x + 5.5);
        host.tick();
        // Looks the clash up by A's owner. This is null if no clash formed.
        return BeamClashManager.clashOf(a);
    }

    private static int runToTheEnd(BeamClash clash) {
        // The count leaves out the tick taken inside clash(), which is why callers add 1 to get
        // the full length.
        int ticks = 0;
        while (BeamClashManager.clashOf(clash.a().owner()) != null) {
            Host.get().tick();
            ticks++;
        }
        return ticks;
    }

    @Test
    void onlyAllowedKiTypesClash() {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        ServerPlayer vegeta = host.login("Vegeta", false);
        String compat = DMZCompatConfig.getState("kiClash");
        boolean filter = DalvoVoFeatureToggles.kiTypeClashFilterEnabled;
        DMZCompatConfig.setLocal("kiClash", "dmzr");
        DalvoVoFeatureToggles.kiTypeClashFilterEnabled = true;
        try {
            // Beam clashing must be off in the config for the first assertion to hold.
            assertFalse(DalvoVoConfig.allowClashBeam);
            AbstractKiProjectile beam = fire(goku, KiType.BEAM, 50.0F, 0.0);
            AbstractKiProjectile wave = fire(vegeta, KiType.WAVE, 50.0F, 1.0);
            host.tick(3);
            assertNull(BeamClashManager.clashOf(goku), "a Beam never clashes");

            beam.m_146870_();
            // A Small Ball at the beam's spot is an allowed type against the Wave.
            fire(goku, KiType.SMALL_BALL, 50.0F, 0.0);
            // Clearing the transcript limits Received to packets sent on the tick that follows.
            Transcript.clear();
            host.tick();
            BeamClash clash = BeamClashManager.clashOf(goku);
            assertNotNull(clash, "Small Ball against Wave clashes");
            // The Wave, already in the world, is side A even though the clash is looked up through
            // Goku.
            assertEquals(wave, clash.a().projectile());
            assertEquals(List.of("BeamClashStateS2C on dragonminez:main"), Received.of("Goku", "packet"));

            DMZCompatConfig.setLocal("kiClash", "overhaul");
            fire(npc(20.0), KiType.BEAM, 50.0F, 24.5);
            AbstractKiProjectile laser = fire(npc(30.0), KiType.LASER, 50.0F, 25.5);
            host.tick();
            // Beam against Laser forms a clash under "overhaul" even with the filter still on.
            assertNotNull(BeamClashManager.clashOf(laser), "with the overhaul's ki clash chosen, DMZ's own check decides");
            DMZCompatConfig.setLocal("kiClash", "dmzr");

            DalvoVoFeatureToggles.kiTypeClashFilterEnabled = false;
            fire(npc(40.0), KiType.BEAM, 50.0F, 44.5);
            AbstractKiProjectile disk = fire(npc(50.0), KiType.DISK, 50.0F, 45.5);
            host.tick();
            // With the filter off under "dmzr", Beam against Disk clashes too.
            assertNotNull(BeamClashManager.clashOf(disk));
        } finally {
            DalvoVoFeatureToggles.kiTypeClashFilterEnabled = filter;
            DMZCompatConfig.setLocal("kiClash", compat);
        }
    }

    @Test
    void strongerPlayersPressPushesHarderWithinTheMaxBoost() {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        ServerPlayer vegeta = host.login("Vegeta", false);
        fire(goku, KiType.WAVE, 300.0F, 0.0);
        fire(vegeta, KiType.WAVE, 100.0F, 1.0);
        host.tick();
        BeamClash clash = BeamClashManager.clashOf(goku);
        double max = DalvoVoConfig.kiClashMaxBoostPercent;
        boolean influences = DalvoVoFeatureToggles.kiClashDamageInfluencesBoost;
        DalvoVoFeatureToggles.kiClashDamageInfluencesBoost = true;
        try {
            // Three times the opponent's power is a boost of 200%, held to the max either way.
            BeamClashManager.handlePlayerPress(goku);
            BeamClashManager.handlePlayerPress(vegeta);
            // A press adds 0.2, scaled by 1 + max for the stronger side and 1 - max for the weaker
            // side.
            assertEquals(0.2F * (1.0 + max), clash.a().burst(), 1e-6);
            assertEquals(0.2F * (1.0 - max), clash.b().burst(), 1e-6);

            DalvoVoFeatureToggles.kiClashDamageInfluencesBoost = false;
            BeamClashManager.handlePlayerPress(vegeta);
            // With damage influence off, Vegeta's next press adds a plain 0.2 to the burst he
            // already has.
            assertEquals(0.2F * (1.0 - max) + 0.2F, clash.b().burst(), 1e-6);
        } finally {
            DalvoVoFeatureToggles.kiClashDamageInfluencesBoost = influences;
        }
    }

    @Test
    void clashLastsTheTunedDurationWithTheSameTotalDrift() {
        host.startServer();
        int duration = DalvoVoConfig.kiClashDurationTicks;
        try {
            // A pushes with 60 of 100: a share of 0.6, so the clash point drifts 0.1 x 0.005 a tick for 600 ticks.
            DalvoVoConfig.kiClashDurationTicks = 600;
            BeamClash dmz = clash(0.0, 60.0F, 40.0F);
            // The +1 counts the tick inside clash() on which the clash formed.
            int dmzTicks = 1 + runToTheEnd(dmz);

            DalvoVoConfig.kiClashDurationTicks = 300;
            BeamClash tuned = clash(100.0, 60.0F, 40.0F);
            int tunedTicks = 1 + runToTheEnd(tuned);

            assertEquals(600, dmzTicks);
            assertEquals(300, tunedTicks);
            // Trace: 0.5 + 0.1 * 0.005 * 600 = 0.8. For the 300-tick clash to reach the same
            // point, it must drift 0.001 a tick, twice as fast.
            assertEquals(0.8F, dmz.advantage(), 1e-4);
            assertEquals(dmz.advantage(), tuned.advantage(), 1e-4);
        } finally {
            DalvoVoConfig.kiClashDurationTicks = duration;
        }
    }

    @Test
    void loserIsStunnedAndHeldInTheAirThenReleased() {
        host.startServer();
        int duration = DalvoVoConfig.kiClashDurationTicks;
        int stun = DalvoVoConfig.kiClashLoserStunTicks;
        boolean stunEnabled = DalvoVoFeatureToggles.kiClashLoserStunEnabled;
        DalvoVoConfig.kiClashDurationTicks = 20;
        DalvoVoConfig.kiClashLoserStunTicks = 20;
        DalvoVoFeatureToggles.kiClashLoserStunEnabled = true;
        try {
            // A has 100 against B's 30, so B's owner loses after the 20-tick clash.
            BeamClash clash = clash(0.0, 100.0F, 30.0F);
            runToTheEnd(clash);
            LivingEntity loser = clash.b().owner();
            // The stun must be the loser's only or first active effect, lasting the configured 20
            // ticks.
            MobEffectInstance stunned = loser.getActiveEffectsList().get(0);
            assertEquals(MainEffects.STUN.get(), stunned.m_19544_());
            assertEquals(20, stunned.m_19557_());

            // The winner's attack knocks the loser away and up, but the stun holds it where it was hit.
            host.tick(19);
            // The loser stays at its starting point (x 10, height 10) through 19 ticks of the
            // stun.
            assertEquals(10.0, loser.m_20186_());
            assertEquals(10.0, loser.m_20185_());
            assertTrue(loser.m_20068_());
            // Two more ticks take it past the 20-tick stun.
            host.tick(2);
            assertFalse(loser.m_20068_());
            assertTrue(loser.m_20186_() < 10.0, "released, it falls");

            // A stun length of 0 works like turning the stun off: no effect is given and the loser
            // is flung.
            DalvoVoConfig.kiClashLoserStunTicks = 0;
            BeamClash unstunnedByTicks = clash(100.0, 100.0F, 30.0F);
            runToTheEnd(unstunnedByTicks);
            DalvoVoConfig.kiClashLoserStunTicks = 20;
            DalvoVoFeatureToggles.kiClashLoserStunEnabled = false;
            BeamClash unstunned = clash(200.0, 100.0F, 30.0F);
            runToTheEnd(unstunned);
            host.tick(5);
            for (BeamClash free : List.of(unstunnedByTicks, unstunned)) {
                LivingEntity flung = free.b().owner();
                assertTrue(flung.getActiveEffectsList().isEmpty());
                // More than 11 blocks from the winner means the loser was pushed past its starting
                // 10.
                assertTrue(flung.m_20185_() > free.a().owner().m_20185_() + 11.0, "knocked away");
            }
        } finally {
            DalvoVoConfig.kiClashDurationTicks = duration;
            DalvoVoConfig.kiClashLoserStunTicks = stun;
            DalvoVoFeatureToggles.kiClashLoserStunEnabled = stunEnabled;
        }
    }

    @Test
    void npcStrengthShareIsCappedAgainstAPlayer() {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        fire(npc(0.0), KiType.WAVE, 300.0F, 4.5);
        fire(goku, KiType.WAVE, 100.0F, 5.5);
        boolean fixed = DalvoVoFeatureToggles.kiClashUseFixedNpcAccuracy;
        DalvoVoFeatureToggles.kiClashUseFixedNpcAccuracy = true;
        try {
            host.tick();
            BeamClash clash = BeamClashManager.clashOf(goku);
            host.tick(10);
            // Trace: the NPC's 300 against Goku's 100 is a share of 0.75. Held to 0.5, it leaves
            // no drift, so the advantage stays at 0.5 after 10 ticks.
            assertEquals(0.5F, clash.advantage(), "the NPC's 0.75 share is held to 0.5");

            DalvoVoFeatureToggles.kiClashUseFixedNpcAccuracy = false;
            host.tick(10);
            // Without the hold, the 0.75 share drifts 0.25 * 0.005 a tick, reaching 0.5125 after
            // 10 ticks.
            assertEquals(0.5F + 10 * 0.25F * 0.005F, clash.advantage(), 1e-5);
        } finally {
            DalvoVoFeatureToggles.kiClashUseFixedNpcAccuracy = fixed;
        }
    }
}
