/*
 * JUnit checks on the strike windup and on strike clashes, run through
 * StrikeAttackHandler.requestStrike, saga combos and host ticks. A strike request first waits out
 * a windup during which the player is frozen. A saga's combo punch inside that windup, or a strike
 * meeting another active strike or a comboing saga, starts a clash in StrikeClashManager instead
 * of dealing damage. Presses move an advantage between the two sides, which is mirrored to
 * ClientBeamClashState. A clash ends by a breakthrough, a timeout, a death or a logout, and the
 * chat, stun and reward strike are checked for each. Cases are also run with the strikeClash
 * compat state set to the overhaul or with the toggle off, and the shared values are restored in
 * finally.
 */
package com.dalvovo.strike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.strike.client.ClientClashTitleFlag;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.registry.StrikeCategory;
import com.dalvovo.testsupport.Received;
import com.dragonminez.client.clash.ClientBeamClashState;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.init.entities.ki.OzaruFistEntity;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.helper.DBSagasAnimations;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import host.Host;
import host.Transcript;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.core.animation.AnimationController;

/** J34-J38: strike windup, strike clashes with sagas, the clash key and the strike mechanics the mixins change. */
class StrikeClashJobsTest {

    /**
     * The two chat lines a clash ends with, exactly as Received returns them.
     */
    private static final String WON = "You won the strike clash!";
    private static final String LOST = "You lost the strike clash...";

    private final Host host = Host.get();

    private ServerLevel level() {
        return host.server().m_129783_();
    }

    private static StatsData stats(LivingEntity player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
    }

    /** The player owns a strike technique of twice its attack damage and selects it. */
    private static void selectStrike(ServerPlayer player, String id) {
        // Damage multiplier 2: a strike that lands takes 4 from a target with 20, which is twice
        // the attack damage of 2.
        StrikeAttackData strike = new StrikeAttackData();
        strike.setId(id);
        strike.setDamageMultiplier(2.0F);
        strike.applyConfigDefaults();
        stats(player).getTechniques().unlockTechnique(strike);
        stats(player).getTechniques().setSelectedTechnique(id);
    }

    /** Puts the entity at rest at x, y, z. */
    private static <T extends LivingEntity> T at(T entity, double x, double y, double z) {
        entity.m_6034_(x, y, z);
        entity.m_20256_(Vec3.f_82478_);
        return entity;
    }

    private <T extends LivingEntity> T spawn(T entity, double x, double y, double z) {
        // The entity is added to the level first, then placed and stopped through at.
        level().addEntity(entity);
        return at(entity, x, y, z);
    }

    /** A saga boss two blocks in front of the player, fighting it. */
    private DBSagasEntity sagaBy(ServerPlayer player) {
        // Two blocks along +z from the player, at y 0. The saga is made to target the player so
        // that its combo goes at that player.
        DBSagasEntity saga = spawn(new DBSagasEntity(level()), player.m_20185_(), 0.0, player.m_20189_() + 2.0);
        saga.setTarget(player);
        return saga;
    }

    /** The player winds up a strike at a saga, which opens a combo on it: the combo's first punch starts a clash. */
    private DBSagasEntity reverseClash(ServerPlayer player) {
        // requestStrike opens the windup, and startCombo(0) before the tick makes the combo's
        // first punch fall inside it. The single tick here is the clash's first tick, which the
        // timeout case counts.
        DBSagasEntity saga = sagaBy(player);
        StrikeAttackHandler.requestStrike(player, saga.m_19879_());
        saga.startCombo(0);
        host.tick();
        assertTrue(StrikeClashManager.isClashing(saga.m_20148_()));
        return saga;
    }

    /**
     * True only when there is exactly one effect, STUN, with the given number of ticks left.
     */
    private static boolean stunned(LivingEntity entity, int ticks) {
        List<MobEffectInstance> effects = entity.getActiveEffectsList();
        return effects.size() == 1 && effects.get(0).m_19544_() == MainEffects.STUN.get()
                && effects.get(0).m_19557_() == ticks;
    }

    private static AnimationController<?> controller(software.bernie.geckolib.core.animatable.GeoAnimatable animatable,
                                                     int id, String name) {
        // GeckoLib lookup: the animatable's instance cache, then the manager for that id, then the
        // controller with that name.
        return animatable.getAnimatableInstanceCache().getManagerForId(id).getAnimationControllers().get(name);
    }

    private static void assertVec(double x, double y, double z, Vec3 actual) {
        // Each coordinate is compared on its own, within 1e-6.
        assertEquals(x, actual.f_82479_, 1e-6);
        assertEquals(y, actual.f_82480_, 1e-6);
        assertEquals(z, actual.f_82481_, 1e-6);
    }

    private static void assertAt(double x, double y, double z, LivingEntity entity) {
        assertVec(x, y, z, entity.m_20182_());
    }

    private static void assertAt(double x, double y, double z, LivingEntity entity, String message) {
        // This overload compares by distance instead, so one message covers all three coordinates.
        assertEquals(new Vec3(x, y, z).m_82554_(entity.m_20182_()), 0.0, 1e-6, message);
    }

    @Test
    void strikeRequestWaitsOutItsWindupFrozenThenFiresOnce() {
        host.startServer();
        // Goku starts at y 4, so any move during the windup shows in the position checks.
        ServerPlayer goku = at(host.login("Goku", true), 0.0, 4.0, 0.0);
        selectStrike(goku, "goku_strike");
        Mob dummy = spawn(new Mob(level()), 0.0, 0.0, 5.0);
        boolean clashes = DalvoVoFeatureToggles.strikeClashEnabled;
        try {
            // The first request opens a 15-tick windup. Throughout it the player stays at (0, 4,
            // 0) and the dummy is left untouched.
            StrikeAttackHandler.requestStrike(goku, dummy.m_19879_());
            for (int tick = 1; tick <= 15; tick++) {
                host.tick();
                assertAt(0.0, 4.0, 0.0, goku);
                // A second press on tick 5 of the windup; the later checks show that it was
                // dropped.
                if (tick == 5) {
                    StrikeAttackHandler.requestStrike(goku, dummy.m_19879_());
                }
            }
            assertEquals(20.0F, dummy.m_21223_());
            // Tick 16: the strike fires and moves Goku to z 6.5, which is 1.5 beyond the dummy at
            // z 5.
            host.tick();
            assertAt(0.0, 0.0, 6.5, goku, "in front of the dummy, which faces +z");
            // 19 more ticks for the hit: 20 - 4 = 16.
            host.tick(19);
            assertEquals(16.0F, dummy.m_21223_(), 1e-4, "one strike: twice the attack damage of 2");
            // After 20 more ticks it is still 16, so only one strike ran.
            host.tick(20);
            assertEquals(16.0F, dummy.m_21223_(), 1e-4, "the press during the windup was dropped");

            // With the toggle off there is no windup, and the move comes on the very first tick.
            DalvoVoFeatureToggles.strikeClashEnabled = false;
            at(goku, 0.0, 4.0, 0.0);
            at(dummy, 0.0, 0.0, 5.0);
            StrikeAttackHandler.requestStrike(goku, dummy.m_19879_());
            host.tick();
            assertAt(0.0, 0.0, 6.5, goku);
            // The strike is left to finish before the toggle comes back on for the FAST_ONE_HIT
            // case.
            host.tick(20);
            DalvoVoFeatureToggles.strikeClashEnabled = clashes;

            // FAST_ONE_HIT skips the windup even with clashes on, so one tick is enough for the
            // move.
            StrikeAttackExtraData fast = new StrikeAttackExtraData();
            fast.setCategory(StrikeCategory.FAST_ONE_HIT);
            StrikeExtrasCapability.get(goku).orElse(null).put("goku_strike", fast);
            at(goku, 0.0, 4.0, 0.0);
            at(dummy, 0.0, 0.0, 5.0);
            StrikeAttackHandler.requestStrike(goku, dummy.m_19879_());
            host.tick();
            assertAt(0.0, 0.0, 6.5, goku);
        } finally {
            DalvoVoFeatureToggles.strikeClashEnabled = clashes;
        }
    }

    @Test
    void sagaComboHitOnAPlayerInWindupStartsTheReverseClash() {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        selectStrike(goku, "goku_strike");
        boolean clashes = DalvoVoFeatureToggles.strikeClashEnabled;
        String compat = DMZCompatConfig.getState("strikeClash");
        try {
            // Health before any punch; it is the reference value for all three players.
            float health = goku.m_21223_();
            DBSagasEntity saga = sagaBy(goku);
            StrikeAttackHandler.requestStrike(goku, saga.m_19879_());
            // The combo starts while Goku is still in his windup.
            saga.startCombo(0);
            Transcript.clear();
            host.tick();
            assertTrue(StrikeClashManager.isClashing(goku.m_20148_()));
            assertTrue(StrikeClashManager.isClashing(saga.m_20148_()));
            assertEquals(health, goku.m_21223_(), "the punch was the clash's opening, not a hit");
            assertFalse(saga.isComboing());
            assertTrue(saga.m_21525_(), "the saga's AI is held for the clash");
            assertEquals(List.of("Strike clash! Press your strike key rapidly!"), Received.of("Goku", "chat"));
            assertFalse(StrikeStartDelayManager.isDelaying(goku.m_20148_()), "the windup gave way to the clash");

            // With the overhaul's strike clash chosen, Vegeta's punch lands instead. The compat
            // state is put back right after, so Gohan's run differs from Goku's in the toggle
            // only.
            DMZCompatConfig.setLocal("strikeClash", "overhaul");
            ServerPlayer vegeta = host.login("Vegeta", false);
            selectStrike(vegeta, "vegeta_strike");
            DBSagasEntity other = sagaBy(vegeta);
            StrikeAttackHandler.requestStrike(vegeta, other.m_19879_());
            other.startCombo(0);
            host.tick();
            assertFalse(StrikeClashManager.isClashing(vegeta.m_20148_()), "the overhaul's strike clash is chosen");
            assertTrue(vegeta.m_21223_() < health, "so the punch lands");
            DMZCompatConfig.setLocal("strikeClash", compat);

            // With the toggle off, no clash starts and the punch lands.
            DalvoVoFeatureToggles.strikeClashEnabled = false;
            ServerPlayer gohan = host.login("Gohan", false);
            selectStrike(gohan, "gohan_strike");
            DBSagasEntity third = sagaBy(gohan);
            StrikeAttackHandler.requestStrike(gohan, third.m_19879_());
            third.startCombo(0);
            host.tick();
            assertFalse(StrikeClashManager.isClashing(gohan.m_20148_()));
            assertTrue(gohan.m_21223_() < health);
        } finally {
            DalvoVoFeatureToggles.strikeClashEnabled = clashes;
            DMZCompatConfig.setLocal("strikeClash", compat);
        }
    }

    @Test
    void strikesMeetingOrHittingAComboingSagaStartAClashInsteadOfDamage() {
        host.startServer();
        ServerPlayer goku = at(host.login("Goku", true), 0.0, 0.0, 0.0);
        ServerPlayer vegeta = at(host.login("Vegeta", false), 0.0, 0.0, 3.0);
        selectStrike(goku, "goku_strike");
        selectStrike(vegeta, "vegeta_strike");
        boolean clashes = DalvoVoFeatureToggles.strikeClashEnabled;
        String compat = DMZCompatConfig.getState("strikeClash");
        try {
            // Both wind up at each other: the first hit meets the other's active strike.
            StrikeAttackHandler.requestStrike(goku, vegeta.m_19879_());
            StrikeAttackHandler.requestStrike(vegeta, goku.m_19879_());
            Transcript.clear();
            // 20 ticks take both players past the 15-tick windup into the first hit, which starts
            // the clash with no damage to either side.
            host.tick(20);
            assertTrue(StrikeClashManager.isClashing(goku.m_20148_()));
            assertTrue(StrikeClashManager.isClashing(vegeta.m_20148_()));
            assertEquals(20.0F, goku.m_21223_());
            assertEquals(20.0F, vegeta.m_21223_());
            assertEquals(List.of("Strike clash! Press your strike key rapidly!"), Received.of("Vegeta", "chat"));
            // Vegeta logs out before the saga part; a logout ends a clash, as the marker test
            // below checks.
            host.logout(vegeta);

            // A strike landing on a saga in the middle of a combo (on someone else) clashes with the saga.
            Mob dummy = spawn(new Mob(level()), 10.0, 0.0, 0.0);
            DBSagasEntity saga = spawn(new DBSagasEntity(level()), 0.0, 0.0, 3.0);
            saga.setTarget(dummy);
            StrikeAttackHandler.requestStrike(goku, saga.m_19879_());
            // The combo starts 16 ticks in, after the windup, and within 4 more ticks the strike
            // meets the comboing saga: a clash starts, the saga takes no damage and its combo
            // stops.
            host.tick(16);
            saga.startCombo(1);
            host.tick(4);
            assertTrue(StrikeClashManager.isClashing(saga.m_20148_()));
            assertEquals(20.0F, saga.m_21223_());
            assertFalse(saga.isComboing());

            // With the overhaul's strike clash chosen (after its windup), then with the toggle off, no clash starts.
            DMZCompatConfig.setLocal("strikeClash", "overhaul");
            // Pair 1 runs with the overhaul's clash and needs 20 ticks to get past the windup. The
            // loop's tail restores the compat state and turns the toggle off, so pair 2 runs with
            // the toggle off and no windup, and 6 ticks are enough.
            for (int pair = 1; pair <= 2; pair++) {
                // Each pair stands 20 blocks further along x than the last.
                ServerPlayer gohan = at(host.login("Gohan" + pair, false), 20.0 * pair, 0.0, 0.0);
                ServerPlayer piccolo = at(host.login("Piccolo" + pair, false), 20.0 * pair, 0.0, 3.0);
                selectStrike(gohan, "gohan_strike");
                selectStrike(piccolo, "piccolo_strike");
                StrikeAttackHandler.requestStrike(gohan, piccolo.m_19879_());
                StrikeAttackHandler.requestStrike(piccolo, gohan.m_19879_());
                host.tick(pair == 1 ? 20 : 6);
                assertFalse(StrikeClashManager.isClashing(gohan.m_20148_()));
                assertTrue(gohan.m_21223_() < 20.0F && piccolo.m_21223_() < 20.0F, "the strikes land");
                DMZCompatConfig.setLocal("strikeClash", compat);
                DalvoVoFeatureToggles.strikeClashEnabled = false;
            }
        } finally {
            DalvoVoFeatureToggles.strikeClashEnabled = clashes;
            DMZCompatConfig.setLocal("strikeClash", compat);
        }
    }

    @Test
    void clashKeyPressOnTheClientMovesTheServersAdvantage() {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        selectStrike(goku, "goku_strike");
        KeyMapping attack = Minecraft.m_91087_().f_91066_.f_92096_;
        int difficulty = DalvoVoConfig.strikePveDifficulty;
        boolean influences = DalvoVoFeatureToggles.strikeClashDamageInfluencesBoost;
        // One saga press in 20 ticks: none while the presses below are counted.
        DalvoVoConfig.strikePveDifficulty = 1;
        try {
            // The saga's power (its attack damage, 4) is twice the strike's (2): with the damage's influence on,
            // Goku's presses push 10% (the max boost) less.
            DBSagasEntity saga = sagaBy(goku);
            // An attack damage of 4 against the strike's 2.
            saga.setAttributeBase(Attributes.f_22281_, 4.0);
            StrikeAttackHandler.requestStrike(goku, saga.m_19879_());
            saga.startCombo(0);
            host.tick();
            // The client's clash state is active after the starting tick, at an even 0.5.
            assertTrue(ClientBeamClashState.isActive());
            assertEquals(0.5F, ClientBeamClashState.getAdvantage());

            // Held for 2 ticks: one press adds 0.04, and the 0.0015 decay has been counted once.
            attack.setDown(true);
            host.tick(2);
            assertEquals(0.5 + 0.04 - 0.0015, ClientBeamClashState.getAdvantage(), 1e-5);
            // A third tick with the key held: no second press, only another 0.0015 of decay.
            host.tick();
            assertEquals(0.5 + 0.04 - 2 * 0.0015, ClientBeamClashState.getAdvantage(), 1e-5, "held, not pressed again");

            // With the influence on, a release and a new press add 0.036, which is 0.04 less 10%.
            // By the check, the decay has been counted five times.
            DalvoVoFeatureToggles.strikeClashDamageInfluencesBoost = true;
            attack.setDown(false);
            host.tick();
            attack.setDown(true);
            host.tick(2);
            assertEquals(0.5 + 0.04 + 0.036 - 5 * 0.0015, ClientBeamClashState.getAdvantage(), 1e-5);
        } finally {
            // The key is released first, so the held state does not carry over into other tests.
            attack.setDown(false);
            DalvoVoConfig.strikePveDifficulty = difficulty;
            DalvoVoFeatureToggles.strikeClashDamageInfluencesBoost = influences;
        }
    }

    @Test
    void clashResolvesByBreakthroughOrTimeout() {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        selectStrike(goku, "goku_strike");
        boolean loserStun = DalvoVoFeatureToggles.strikeClashLoserStunEnabled;
        int duration = DalvoVoConfig.strikeClashDurationTicks;
        try {
            DBSagasEntity saga = reverseClash(goku);
            // Cleared so that the chat list holds only the clash's result.
            Transcript.clear();
            // 0.04 a press from an even 0.5: the eleventh crosses 0.92.
            for (int press = 0; press < 11; press++) {
                StrikeClashManager.registerPress(goku.m_20148_());
            }
            assertEquals(List.of(WON), Received.of("Goku", "chat"));
            // The saga, as the loser, is stunned for the configured loser stun ticks.
            assertTrue(stunned(saga, DalvoVoConfig.strikeClashLoserStunTicks));
            assertFalse(saga.m_21525_(), "its AI runs again");
            // One tick later the clash is gone from the manager as well.
            host.tick();
            assertFalse(StrikeClashManager.isClashing(goku.m_20148_()));
            // 22 more ticks reach the reward strike: 20 - 4 = 16.
            host.tick(22);
            assertEquals(16.0F, saga.m_21223_(), 1e-4, "three ticks on, the reward strike: twice Goku's attack of 2");
            saga.m_146870_();

            // With the loser stun off, the same 11 presses win but leave the saga without any
            // effect.
            DalvoVoFeatureToggles.strikeClashLoserStunEnabled = false;
            DBSagasEntity unstunned = reverseClash(goku);
            for (int press = 0; press < 11; press++) {
                StrikeClashManager.registerPress(goku.m_20148_());
            }
            assertTrue(unstunned.getActiveEffectsList().isEmpty());
            unstunned.m_146870_();
            // 25 ticks let this win's reward strike play out before the timeout case starts.
            host.tick(25);

            // Unanswered, the saga's presses hold the clash until it times out, the saga ahead.
            DalvoVoConfig.strikeClashDurationTicks = 20;
            DBSagasEntity winner = reverseClash(goku);
            Transcript.clear();
            host.tick(18);
            assertTrue(StrikeClashManager.isClashing(goku.m_20148_()), "19 clash ticks");
            host.tick();
            assertFalse(StrikeClashManager.isClashing(goku.m_20148_()), "the 20th ends it");
            assertEquals(List.of(LOST), Received.of("Goku", "chat"));
            // Goku lost, so he is the one stunned, for 30 ticks.
            assertTrue(stunned(goku, 30));
            assertTrue(winner.isComboing(), "the saga picks its combo up again");
            // On the next tick, the resumed combo hurts Goku.
            float health = goku.m_21223_();
            host.tick();
            assertTrue(goku.m_21223_() < health);
        } finally {
            DalvoVoFeatureToggles.strikeClashLoserStunEnabled = loserStun;
            DalvoVoConfig.strikeClashDurationTicks = duration;
        }
    }

    @Test
    void clashMarkersReachTheClientAndADeathOrLogoutEndsItWithoutAWinner() {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        selectStrike(goku, "goku_strike");
        Minecraft client = Minecraft.m_91087_();
        int difficulty = DalvoVoConfig.strikePveDifficulty;
        int duration = DalvoVoConfig.strikeClashDurationTicks;
        // The saga presses once in 20 ticks and the clash lasts 600, so it stays open through the
        // whole loop below.
        DalvoVoConfig.strikePveDifficulty = 1;
        DalvoVoConfig.strikeClashDurationTicks = 600;
        try {
            DBSagasEntity saga = reverseClash(goku);
            // A client copy of the saga carrying the server saga's UUID, so that markers sent for
            // that UUID find an entity on the client.
            DBSagasEntity seen = new DBSagasEntity(client.f_91073_);
            seen.setUuid(saga.m_20148_());
            client.f_91073_.addEntity(seen);
            AnimationController<?> dash = controller(client.f_91074_, client.f_91074_.m_19879_(), "dash_controller");
            AnimationController<?> attack = controller(seen, seen.m_19879_(), "attack_controller");
            boolean dodged = false;
            boolean punched = false;
            // Runs for up to 400 ticks until both triple-speed plays have been seen; the clash
            // title flag must stay on every tick.
            for (int tick = 0; tick < 400 && !(dodged && punched); tick++) {
                host.tick();
                assertTrue(ClientClashTitleFlag.isStrikeClashActive());
                dodged |= dash.getAnimationSpeed() == 3.0;
                punched |= attack.getCurrentAnimation() == DBSagasAnimations.ANIM_COMBO1
                        && attack.getAnimationSpeed() == 3.0;
            }
            assertTrue(dodged, "Goku's evasions play at triple speed");
            assertTrue(punched, "the saga's punches play its combo clip at triple speed");

            Transcript.clear();
            // Health 0 ends the clash without a winner: no chat, no stun, no strike lock, and the
            // client title turns off.
            saga.m_21153_(0.0F);
            host.tick();
            assertFalse(StrikeClashManager.isClashing(goku.m_20148_()));
            assertFalse(ClientClashTitleFlag.isStrikeClashActive());
            assertEquals(List.of(), Received.of("Goku", "chat"));
            assertTrue(goku.getActiveEffectsList().isEmpty());
            assertFalse(stats(goku).getStatus().isStrikeLocked());

            ServerPlayer vegeta = host.login("Vegeta", false);
            selectStrike(vegeta, "vegeta_strike");
            DBSagasEntity other = reverseClash(vegeta);
            // A logout ends the clash too: the saga leaves the clash, its AI runs again and it
            // carries no stun.
            host.logout(vegeta);
            assertFalse(StrikeClashManager.isClashing(other.m_20148_()));
            assertFalse(other.m_21525_());
            assertTrue(other.getActiveEffectsList().isEmpty());
        } finally {
            DalvoVoConfig.strikePveDifficulty = difficulty;
            DalvoVoConfig.strikeClashDurationTicks = duration;
        }
    }

    @Test
    void strikeTeleportsOnlyFromAfarMovesPlayerTargetsThroughTheirConnectionAndTheFistDashIsAKnockback() {
        host.startServer();
        // Goku stands 1.5 from the dummy, and with clashes on no teleport comes during the windup
        // and the strike.
        ServerPlayer goku = at(host.login("Goku", true), 1.5, 0.0, 0.0);
        Mob dummy = spawn(new Mob(level()), 0.0, 0.0, 0.0);
        selectStrike(goku, "goku_strike");
        boolean clashes = DalvoVoFeatureToggles.strikeClashEnabled;
        try {
            StrikeAttackHandler.requestStrike(goku, dummy.m_19879_());
            // 16 ticks take the strike past the windup, and Goku is still at (1.5, 0, 0).
            host.tick(16);
            assertAt(1.5, 0.0, 0.0, goku);
            host.tick(20);

            // With the toggle off, the strike moves Goku to z 1.5 on its first tick, even from
            // this near.
            DalvoVoFeatureToggles.strikeClashEnabled = false;
            at(dummy, 0.0, 0.0, 0.0);
            StrikeAttackHandler.requestStrike(goku, dummy.m_19879_());
            host.tick();
            assertAt(0.0, 0.0, 1.5, goku);
            host.tick(20);
            DalvoVoFeatureToggles.strikeClashEnabled = clashes;
            dummy.m_146870_();

            // Goku faces +z, Vegeta 1.5 ahead: each Meteor hit lifts Vegeta a block, in front of Goku.
            ServerPlayer vegeta = host.login("Vegeta", false);
            for (String strike : List.of("meteor", "deadly_dance")) {
                // Goku is placed at z 1.5 for each strike, facing +z with Vegeta at z 3, 1.5
                // ahead.
                at(goku, 0.0, 0.0, 1.5).m_19890_(0.0, 0.0, 1.5, 0.0F, 0.0F);
                at(vegeta, 0.0, 0.0, 3.0);
                selectStrike(goku, strike);
                StrikeAttackHandler.requestStrike(goku, vegeta.m_19879_());
                // The ticks get past the windup, then the transcript is cleared, so the count
                // covers only the 15 ticks of hits: 3 teleports to Vegeta's connection for each
                // strike.
                host.tick(16);
                Transcript.clear();
                host.tick(15);
                assertEquals(3, Received.of("Vegeta", "teleport").size(), strike);
                host.tick(10);
            }

            at(goku, 0.0, 0.0, 1.5).m_19890_(0.0, 0.0, 1.5, 0.0F, 0.0F);
            // The flag is cleared before the fist is added. After one tick the velocity is (0, 0,
            // 1.5) and the flag is set again.
            goku.f_19864_ = false;
            level().addEntity(new OzaruFistEntity(level(), goku));
            host.tick();
            assertVec(0.0, 0.0, 1.5, goku.m_20184_());
            assertTrue(goku.f_19864_, "the dash goes to the client as a knockback");
        } finally {
            DalvoVoFeatureToggles.strikeClashEnabled = clashes;
        }
    }
}
