/*
 * Drives the attacker and target through a created strike sequence on the server, as the
 * HitCallback that StrikeSequenceRuntime calls at each snippet start, snippet tick, hit,
 * transition, vanish or reposition, propulsion tick and sequence end. Snippet ticks face the
 * target and pin one or both entities with m_20242_, and each snippet start lifts those holds,
 * runs any teleport queued since the last snippet and sends the snippet's animation packet.
 * applyHit chooses by mechanism between direct damage with knockback, sound and particles; a
 * spawned fist entity that carries the stun; or ki projectiles whose damage is zeroed and whose
 * outcome later triggers the finisher damage. Two flags carry state across callbacks: a teleport
 * queued by a vanish and run at the next snippet start, and a pending ki finisher that makes
 * onSequenceComplete leave the release and animation stop to the finisher's own callback.
 */
package com.dalvovo.strike.handler;

import com.dalvovo.DalvoVoExperience;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.mixin.strike.ActiveStrikeAccessor;
import com.dalvovo.mixin.strike.StrikeDamageInvokerMixin;
import com.dalvovo.mixin.strike.StrikeParticleInvokerMixin;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.registry.StrikeCategory;
import com.dalvovo.strike.registry.StrikeComponentDescriptor;
import com.dalvovo.strike.registry.StrikeSnippetTimingConfig;
import com.dalvovo.strike.registry.StrikeUnlockTracker;
import com.dalvovo.strike.runtime.StrikeSequenceRuntime;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.init.entities.ki.KiWaveEntity;
import com.dragonminez.common.init.entities.ki.OzaruFistEntity;
import com.dragonminez.common.init.entities.ki.SPDragonFistEntity;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.TriggerAnimationS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.EntityStatDebuffs;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.PredefinedTechniques;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;
import com.dragonminez.common.stats.techniques.TechniqueDispatcher;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * One instance serves one running sequence for one attacker, one target and one active strike
 * accessor, and none of the three can be null.
 */
public final class CreatedStrikeSequenceHandler implements StrikeSequenceRuntime.HitCallback {

    private final ServerPlayer attacker;
    private final LivingEntity target;
    private final ActiveStrikeAccessor active;

    /**
     * Applied once to the target's motion on the first wind-up tick of a combo ki finisher; the
     * value 0.5 is passed to m_82490_.
     */
    private static final double TARGET_VELOCITY_CAP_SCALE = 0.5;

    /**
     * Set by beginVanish and beginFinisherReposition, then run and cleared by the next
     * onSnippetStart, so each vanish produces one teleport.
     */
    private boolean pendingRepositionTeleport = false;

    /**
     * True from armComboKiFinisher until onFinisherResolved or forceReleaseHold runs; while it is
     * set, onSequenceComplete keeps both holds and the client animation in place.
     */
    private boolean awaitingComboKiFinisherOutcome = false;

    /**
     * Charge passed to executeKiAttack for the combo ki casts; the projectiles they spawn have
     * their ki damage set to zero straight after, so this value does not set the finisher's
     * damage.
     */
    private static final float COSMETIC_CAST_CHARGE = 0.4f;

    /**
     * Argument given to fireHability on each neutralized projectile of a known ki type.
     */
    private static final int REAL_FIRE_HOLD_TICKS = 100;

    /**
     * With the strike clash toggle on, teleportToTargetFront does nothing while the attacker is no
     * more than 2.0 blocks from the target.
     */
    private static final double ALREADY_CLOSE_RANGE = 2.0;

    /**
     * Each entity is moved this far, in opposite directions, by beginPropellerSeparation.
     */
    private static final double PROPELLER_SEPARATION_DISTANCE = 5.0;

    /**
     * Null arguments fail at once with a NullPointerException that names the argument.
     */
    public CreatedStrikeSequenceHandler(ServerPlayer attacker, LivingEntity target, ActiveStrikeAccessor active) {
        this.attacker = Objects.requireNonNull(attacker, "attacker");
        this.target = Objects.requireNonNull(target, "target");
        this.active = Objects.requireNonNull(active, "active");
    }

    @Override
    public void onSnippetTick(StrikeComponentDescriptor snippet, int ticksIntoSnippet) {
        // The animation id is checked before the mechanism, so an oozaru fist snippet runs its own
        // timeline whatever its mechanism; calling equals on the literal is null-safe.
        if ("skp.oozaru_fist".equals(snippet.getAnimationId())) {
            oozaruWindupTick(ticksIntoSnippet);
        }

        else if (snippet.getMechanism() == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_PROPELLER) {
            propellerOpenerHold();
        }

        else if (snippet.getMechanism() == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_FINISHER) {
            comboKiFinisherWindupTick(ticksIntoSnippet);
        }

        else {
            genericPreHitHold(snippet, ticksIntoSnippet);
        }
    }

    /**
     * The attacker is pinned and facing the target on every tick, while the target is only kept
     * airborne, so its current motion is not cleared.
     */
    private void comboKiFinisherWindupTick(int ticksIntoSnippet) {
        faceTarget(attacker, target);
        freezeInPlace(attacker);

        holdAirbornePreserveVelocity(target);

        // Only on the first tick, so the 0.5 factor hits the target's motion once rather than on
        // every tick, and the charge pose packet is sent once.
        if (ticksIntoSnippet == 1) {
            playChargePoseAnimation();
            target.m_20256_(target.m_20184_().m_82490_(TARGET_VELOCITY_CAP_SCALE));
        }
    }

    private void playChargePoseAnimation() {
        // Starts the "base.ki_charge" KI_ANIMATION on the attacker for the attacker and everyone
        // tracking it; onSnippetStart of the next combo ki snippet stops it.
        NetworkHandler.sendToTrackingEntityAndSelf(
                new TriggerAnimationS2C(attacker.m_20148_(), TriggerAnimationS2C.AnimationType.KI_ANIMATION,
                        0, -1, "base.ki_charge"), attacker);
    }

    /**
     * Unlike genericPreHitHold, the target stays pinned for the whole snippet, because a propeller
     * snippet deals no hit that would need it free.
     */
    private void propellerOpenerHold() {
        faceTarget(attacker, target);
        freezeInPlace(attacker);
        freezeInPlace(target);
    }

    /**
     * The target is pinned only before the hit tick; e.g. with hitTick 6, ticks 1 to 5 pin it, and
     * from tick 6 on it is left free to move while the attacker stays pinned.
     */
    private void genericPreHitHold(StrikeComponentDescriptor snippet, int ticksIntoSnippet) {
        int hitTick = StrikeSnippetTimingConfig.hitTick(snippet);
        boolean freezingTarget = ticksIntoSnippet < hitTick;

        faceTarget(attacker, target);
        freezeInPlace(attacker);
        if (freezingTarget) freezeInPlace(target);
    }

    /**
     * Between snippets: keeps the attacker still and airborne, and keeps the target airborne
     * without touching its velocity.
     */
    @Override
    public void onTransitionTick() {
        holdAirborneKeepStill(attacker);
        holdAirbornePreserveVelocity(target);
    }

    /**
     * Applies Vec3.f_82478_ through KnockbackHelper and turns m_20242_ on, used on the attacker
     * during transitions.
     */
    private static void holdAirborneKeepStill(LivingEntity entity) {

        com.dragonminez.server.events.players.combat.KnockbackHelper.apply(entity, Vec3.f_82478_);
        entity.m_20242_(true);
    }

    /**
     * Turns m_20242_ on without touching the entity's motion, so whatever velocity it has keeps
     * acting.
     */
    private static void holdAirbornePreserveVelocity(LivingEntity entity) {
        entity.m_20242_(true);
    }

    /**
     * Turns m_20242_ off, undoing both hold helpers; snippet start, finisher resolution, sequence
     * completion and forceReleaseHold all call it on both entities.
     */
    private static void releaseHold(LivingEntity entity) {
        entity.m_20242_(false);
    }

    private void oozaruWindupTick(int ticksIntoSnippet) {
        // Shifts the 1-based tick count to 0-based, so ticksIntoSnippet 11 gives currentTick 10,
        // the sub-wave tick.
        int currentTick = ticksIntoSnippet - 1;

        // Ticks 0 to 9 look down with both entities pinned, tick 10 fires the sub-wave once, 11 to
        // 19 face the target and pin only the target, tick 20 growls once, and later ticks do
        // nothing.
        if (currentTick < 10) {
            lookStraightDown(attacker);
            freezeInPlace(attacker);
            freezeInPlace(target);
        } else if (currentTick == 10) {
            lookStraightDown(attacker);
            spawnOozaruKameSubwave();
        } else if (currentTick > 10 && currentTick < 20) {
            faceTarget(attacker, target);
            freezeInPlace(target);
        } else if (currentTick == 20) {
            faceTarget(attacker, target);

            attacker.m_9236_().m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                    MainSounds.OOZARU_GROWL_PLAYER.get(), SoundSource.PLAYERS, 2.0f, 1.0f);
        }
    }

    /**
     * Aims the eyes at a point 10 blocks below them, then also sets m_146926_ to 90.0 directly.
     */
    private static void lookStraightDown(ServerPlayer player) {
        Vec3 lookDownPos = player.m_146892_().m_82520_(0.0, -10.0, 0.0);
        player.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, lookDownPos);
        player.m_146926_(90.0f);
    }

    /**
     * Called on every tick that needs a hold, so any motion gained since the previous tick is
     * replaced by Vec3.f_82478_ again.
     */
    private static void freezeInPlace(LivingEntity entity) {
        com.dragonminez.server.events.players.combat.KnockbackHelper.apply(entity, Vec3.f_82478_);
        entity.m_20242_(true);
    }

    /**
     * A null target makes this a no-op; after the look call, the value read from m_146908_ is
     * copied into m_5618_.
     */
    private static void faceTarget(ServerPlayer player, LivingEntity target) {
        if (target == null) return;
        player.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, target.m_146892_());

        player.m_5618_(player.m_146908_());
    }

    /**
     * Fires a real, damaging wave once during the oozaru wind-up, unlike the combo ki casts whose
     * damage is zeroed.
     */
    private void spawnOozaruKameSubwave() {
        KiWaveEntity kamehameha = new KiWaveEntity(attacker.m_9236_(), attacker);

        // The wave damage is 20% of the strike's total damage, e.g. a total of 50 gives 10.
        kamehameha.setupKiHame(attacker, (float) active.dalvovo$totalDamage() * 0.2f, 2.0f, 0.5f, 5);
        kamehameha.setFiring(true);
        kamehameha.setMaxLife(15);

        kamehameha.setBlockDestructionEnabled(false);

        attacker.m_9236_().m_7967_(kamehameha);

        attacker.m_9236_().m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                MainSounds.KI_KAME_FIRE.get(), SoundSource.PLAYERS, 2.0f, 1.0f);
    }

    @Override
    public void onSnippetStart(StrikeComponentDescriptor snippet) {
        // The queued teleport runs before the holds are released and the animation is sent, so the
        // new snippet starts from the new position.
        if (pendingRepositionTeleport) {
            teleportToTargetFront(true);
            pendingRepositionTeleport = false;
        }

        // Holds are always lifted at snippet start; the snippet's own tick callbacks reapply
        // whichever ones it needs.
        releaseHold(attacker);
        releaseHold(target);

        StrikeComponentDescriptor.StrikeHitMechanism mechanism = snippet.getMechanism();

        // Combo ki snippets only stop the current ki animation here; their charge pose comes from
        // the first tick and their cast from applyHit.
        if (mechanism == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_FINISHER
                || mechanism == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_PROPELLER) {
            NetworkHandler.sendToTrackingEntityAndSelf(
                    new TriggerAnimationS2C(
                            attacker.m_20148_(),
                            TriggerAnimationS2C.AnimationType.KI_ANIMATION_STOP,
                            0, -1, ""), attacker);
            return;
        }

        String animationId = snippet.getAnimationId();
        // A snippet with no animation id sends nothing, so the previous animation keeps playing.
        if (animationId == null || animationId.isEmpty()) return;

        NetworkHandler.sendToTrackingEntityAndSelf(
                new TriggerAnimationS2C(
                        attacker.m_20148_(),
                        TriggerAnimationS2C.AnimationType.KI_ANIMATION,
                        0, -1, animationId), attacker);
    }

    @Override
    public void applyHit(StrikeComponentDescriptor snippet, boolean isFinalSnippetInSequence) {

        // The final snippet also resolves the created category, secondary debuff and knockback
        // suppression before the mechanism-specific hit below.
        boolean isStunMechanism = snippet.getMechanism() == StrikeComponentDescriptor.StrikeHitMechanism.STUN;

        boolean suppressKnockback = false;

        if (isFinalSnippetInSequence) {
            StrikeCategory category = resolveCreatedCategory();

            if (!isStunMechanism) {
                // A positive category stun on a non-player target is handed to
                // CategoryStunGroundWaitHandler; players get the STUN effect at once, e.g. 40 stun
                // ticks give a 40-tick effect, and a missing category or zero stun adds nothing.
                if (category != null && category.getStunTicks() > 0 && !(target instanceof Player)) {

                    CategoryStunGroundWaitHandler.register(target, category.getStunTicks());
                } else {

                    applyCategoryFlatStun(category);
                }
            }

            // A FAST_ONE_HIT category only removes the knockback of the final hit; damage, sound
            // and particles still apply.
            if (category == StrikeCategory.FAST_ONE_HIT) {
                suppressKnockback = true;
            }

            applySecondaryEffect();
        }

        // Both combo ki branches return early, so markUsed at the end runs only for stun hits and
        // direct hits.
        if (isStunMechanism) {
            applyStunFinisher(snippet);
        }

        else if (snippet.getMechanism() == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_FINISHER) {
            armComboKiFinisher(snippet, isFinalSnippetInSequence);
            return;
        }

        else if (snippet.getMechanism() == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_PROPELLER) {
            applyComboKiPropeller(snippet);
            return;
        }

        else {

            // Cleared before every direct hit, and again in onFinisherResolved before the delayed
            // finisher damage.
            target.f_19802_ = 0;

            // The final snippet deals finalDamage, every other snippet perHitDamage.
            double damage = isFinalSnippetInSequence
                    ? active.dalvovo$finalDamage()
                    : active.dalvovo$perHitDamage();

            StrikeDamageInvokerMixin.dalvovo$applyStrikeDamage(
                    attacker,
                    target,
                    damage,
                    active.dalvovo$techniqueId(),
                    isFinalSnippetInSequence);

            if (!suppressKnockback) {
                // The same damage value feeds the mechanism's knockback.
                StrikeMechanismApplier.apply(attacker, target, snippet, damage);
            }

            playHitSound();

            spawnHitParticles(snippet);
        }

        // Records the snippet's origin technique as used, after the hit has been applied.
        StrikeUnlockTracker.markUsed(attacker, snippet.getOriginTechniqueId());
    }

    private void spawnHitParticles(StrikeComponentDescriptor snippet) {
        // Particles are only sent when the attacker's level is a ServerLevel.
        if (!(attacker.m_9236_() instanceof ServerLevel level)) return;

        // Four origin techniques have their own effects, split by whether the snippet is a
        // FINISHER; every other id gets the generic punch and sparks.
        boolean isFinisher = snippet.getRole() == StrikeComponentDescriptor.SnippetRole.FINISHER;

        switch (snippet.getOriginTechniqueId()) {
            case "super_god_fist" ->
                    StrikeParticleInvokerMixin.dalvovo$spawnSuperGodFistImpactParticles(level, target);
            case "deadly_dance" -> {
                if (isFinisher) {
                    StrikeParticleInvokerMixin.dalvovo$spawnDeadlyDanceFinalParticles(level, target, false);
                } else {
                    StrikeParticleInvokerMixin.dalvovo$spawnDeadlyDanceHitParticles(level, target, false);
                }
            }
            case "deadly_dance_vegetto" -> {
                if (isFinisher) {
                    StrikeParticleInvokerMixin.dalvovo$spawnDeadlyDanceFinalParticles(level, target, true);
                } else {
                    StrikeParticleInvokerMixin.dalvovo$spawnDeadlyDanceHitParticles(level, target, true);
                }
            }
            case "wolf_fang" -> {

                if (isFinisher) {
                    StrikeParticleInvokerMixin.dalvovo$spawnWolfFangFinalParticles(level, target);
                } else {
                    // The jab seed comes from the snippet's position in its original sequence,
                    // e.g. index 3 gives seed 12.
                    int seed = snippet.getOriginalSequenceIndex() * 4;
                    StrikeParticleInvokerMixin.dalvovo$spawnWolfFangJab(attacker, target, seed);
                }
            }
            default -> spawnGenericHitParticles(level);
        }
    }

    private void spawnGenericHitParticles(ServerLevel level) {
        double x = target.m_20185_();
        // The particles centre on the target at half its height, e.g. 0.9 above its feet for a
        // height of 1.8.
        double y = target.m_20186_() + target.m_20206_() * 0.5d;
        double z = target.m_20189_();

        level.m_8767_(MainParticles.PUNCH_PARTICLE.get(),
                x, y, z,
                0, 0.3d, 0.62d, 1.0d, 1.0d);

        for (int i = 0; i < 4; i++) {
            // Each spark offset is (r - 0.5) * 0.7 per axis, with r drawn from m_188500_; r = 0.9
            // gives 0.28.
            double offX = (attacker.m_217043_().m_188500_() - 0.5d) * 0.7d;
            double offY = (attacker.m_217043_().m_188500_() - 0.5d) * 0.7d;
            double offZ = (attacker.m_217043_().m_188500_() - 0.5d) * 0.7d;
            level.m_8767_(MainParticles.SPARKS.get(),
                    x + offX, y + offY, z + offZ,
                    0, 0.25d, 0.55d, 1.0d, 1.0d);
        }
    }

    private StrikeCategory resolveCreatedCategory() {
        // A one-element array holds the lookup, because the lambda cannot assign a local; it stays
        // null when the capability is absent or has no entry for the technique id.
        StrikeAttackExtraData[] holder = new StrikeAttackExtraData[1];
        StrikeExtrasCapability.get(attacker).ifPresent(extras ->
                holder[0] = extras.get(active.dalvovo$techniqueId()));
        StrikeAttackExtraData extra = holder[0];
        return extra != null ? extra.getCategory() : null;
    }

    /**
     * Returns false and adds nothing for a null category or a category with zero or negative stun
     * ticks; otherwise adds STUN for that many ticks at amplifier 0.
     */
    private boolean applyCategoryFlatStun(StrikeCategory category) {
        int stunTicks = category != null ? category.getStunTicks() : 0;
        if (stunTicks <= 0) return false;
        target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                MainEffects.STUN.get(), stunTicks, 0, false, false, true));
        return true;
    }

    private void applySecondaryEffect() {
        StrikeAttackExtraData[] holder = new StrikeAttackExtraData[1];
        StrikeExtrasCapability.get(attacker).ifPresent(extras ->
                holder[0] = extras.get(active.dalvovo$techniqueId()));
        StrikeAttackExtraData extra = holder[0];
        if (extra == null) return;

        // Only a DEBUFF with positive intensity, positive duration and a named stat goes on;
        // anything else returns silently.
        if (extra.getSecondaryEffectType() != KiAttackData.SecondaryEffectType.DEBUFF) return;
        if (extra.getSecondaryIntensity() <= 0 || extra.getSecondaryDuration() <= 0) return;
        KiAttackData.AffectedStat affected = extra.getAffectedStat();
        if (affected == null) return;

        String stat = affected.name();
        // Intensity is a percent and duration is in seconds, e.g. intensity 25 and duration 3 give
        // factor -0.25 for 60 ticks.
        double factor = -(extra.getSecondaryIntensity() / 100.0);
        int durationTicks = Math.max(1, extra.getSecondaryDuration() * 20);

        // Server players take the debuff through their stats capability; any other target only
        // gets it when EntityStatDebuffs supports that stat name.
        if (target instanceof ServerPlayer) {
            StatsProvider.get(StatsCapability.INSTANCE, target).ifPresent(stats ->
                    stats.getSecondaryStatEffects().apply(stat, factor, durationTicks));
        } else if (EntityStatDebuffs.isSupported(stat)) {
            EntityStatDebuffs.applyDebuff(target, stat, factor, durationTicks);
        }
    }

    private void applyStunFinisher(StrikeComponentDescriptor snippet) {
        float totalDamage = (float) active.dalvovo$totalDamage();

        // The "skp." prefix is stripped to find the predefined strike, e.g. "skp.dragon_fist"
        // looks up "dragon_fist".
        String realOriginId = snippet.getAnimationId().startsWith("skp.")
                ? snippet.getAnimationId().substring(4)
                : snippet.getAnimationId();
        StrikeAttackData realOrigin =
                PredefinedTechniques.STRIKE_REGISTRY.get(realOriginId);
        // The stun is half the predefined strike's duration, or half the active strike's when the
        // id is not registered; integer division makes 61 ticks give 30.
        int stunTicks = realOrigin != null
                ? realOrigin.getDurationTicks() / 2
                : active.dalvovo$durationTicks() / 2;

        // Only two animation ids are accepted; any other throws IllegalStateException out of
        // applyHit before markUsed runs.
        switch (snippet.getAnimationId()) {
            case "skp.dragon_fist" -> {
                SPDragonFistEntity dragonFist = new SPDragonFistEntity(attacker.m_9236_(), attacker);
                dragonFist.setupDragonFist(attacker, totalDamage, 1.0f);
                // If setting the stun fails, the error is logged and the fist is still spawned,
                // just without the strike stun.
                try {
                    dragonFist.setStrikeStun(stunTicks, active.dalvovo$targetId());
                } catch (Exception e) {
                    DalvoVoExperience.LOGGER.error("[DalvoVoExperience] Could not set the strike stun on the dragon fist.", e);
                }
                attacker.m_9236_().m_7967_(dragonFist);
            }
            case "skp.oozaru_fist" -> {
                OzaruFistEntity ozaruFist = new OzaruFistEntity(attacker.m_9236_(), attacker);
                ozaruFist.setupOzaruFist(attacker, totalDamage, 1.0f);
                try {
                    ozaruFist.setStrikeStun(stunTicks, active.dalvovo$targetId());
                } catch (Exception e) {
                    DalvoVoExperience.LOGGER.error("[DalvoVoExperience] Could not set the strike stun on the oozaru fist.", e);
                }
                attacker.m_9236_().m_7967_(ozaruFist);
            }

            default -> throw new IllegalStateException(
                    "STUN mechanism on unexpected animation id: " + snippet.getAnimationId()
                            + " - only skp.dragon_fist/skp.oozaru_fist should ever have this mechanism");
        }
    }

    /**
     * Damage for this snippet is delayed until the fired projectile reports hit or miss through
     * onFinisherResolved.
     */
    private void armComboKiFinisher(StrikeComponentDescriptor snippet, boolean isFinalSnippetInSequence) {

        // Set before firing, because onFinisherResolved may run at once below and must see the
        // flag to clear it.
        awaitingComboKiFinisherOutcome = true;

        com.dragonminez.common.init.entities.ki.AbstractKiProjectile blast =
                fireComboKiMoveVisual(snippet.getOriginTechniqueId(),
                        hit -> onFinisherResolved(hit, isFinalSnippetInSequence));
        if (blast == null) {
            // No projectile to track, so the finisher resolves as a hit right away.
            onFinisherResolved(true, isFinalSnippetInSequence);
        }
    }

    /**
     * Receives the projectile's outcome from ComboKiVisualLifetimeHandler, or true directly when
     * nothing was fired.
     */
    private void onFinisherResolved(boolean hit, boolean isFinalSnippetInSequence) {
        // Once the sequence has ended, onSequenceComplete left the client animation to this callback.
        if (awaitingComboKiFinisherOutcome && !CreatedStrikeRuntimeManager.isTracking(attacker.m_20148_())) {
            stopStrikeAnimationClient();
        }
        awaitingComboKiFinisherOutcome = false;

        releaseHold(attacker);
        releaseHold(target);

        // A miss, or a target for which m_6084_ is false, only releases the holds and deals no
        // damage.
        if (!hit || !target.m_6084_()) return;

        target.f_19802_ = 0;

        double damage = isFinalSnippetInSequence
                ? active.dalvovo$finalDamage()
                : active.dalvovo$perHitDamage();

        StrikeDamageInvokerMixin.dalvovo$applyStrikeDamage(
                attacker, target, damage, active.dalvovo$techniqueId(),
                isFinalSnippetInSequence);
    }

    /**
     * A propeller deals no damage and marks nothing as used; it only casts the visual.
     */
    private void applyComboKiPropeller(StrikeComponentDescriptor snippet) {

        fireComboKiPropellerVisual(snippet.getOriginTechniqueId());
    }

    /**
     * The same technique lookup as fireComboKiMoveVisual, but the cast is aimed by
     * aimBehindAndBelow and neutralized with no target or callback, so it never resolves into
     * damage.
     */
    private void fireComboKiPropellerVisual(String kiMoveTechniqueId) {
        if (kiMoveTechniqueId == null || kiMoveTechniqueId.isEmpty()) return;

        StatsData attackerStats = attacker.getCapability(StatsCapability.INSTANCE)
                .orElse(null);
        if (attackerStats == null) return;

        TechniqueData technique =
                attackerStats.getTechniques().getUnlockedTechniques().get(kiMoveTechniqueId);
        // The id must name an unlocked technique that is a KiAttackData; a missing id or any other
        // technique type casts nothing.
        if (!(technique instanceof KiAttackData kiAttack)) return;

        aimBehindAndBelow(attacker);

        boolean fired = TechniqueDispatcher.executeKiAttack(attacker, attacker.m_9236_(),
                kiAttack, attackerStats, COSMETIC_CAST_CHARGE);
        if (fired && attacker.m_9236_() instanceof ServerLevel level) {
            neutralizeJustFiredKiDamage(level, null, null);
        }
    }

    /**
     * The look is set from the eye position using the look vector at 3.0 and a -3.0 y offset; it
     * replaces the facing set by the propeller hold ticks.
     */
    private static void aimBehindAndBelow(ServerPlayer player) {
        Vec3 behindBelow = player.m_146892_()
                .m_82546_(player.m_20154_().m_82490_(3.0))
                .m_82520_(0.0, -3.0, 0.0);
        player.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, behindBelow);
    }

    /**
     * Returns null when the id is empty, the stats capability is missing, the technique is not an
     * unlocked ki attack, the cast fails or the level is not a ServerLevel; a null makes
     * armComboKiFinisher resolve the finisher as a hit.
     */
    private com.dragonminez.common.init.entities.ki.AbstractKiProjectile fireComboKiMoveVisual(
            String kiMoveTechniqueId,
            java.util.function.Consumer<Boolean> onResolved) {
        if (kiMoveTechniqueId == null || kiMoveTechniqueId.isEmpty()) return null;

        StatsData attackerStats = attacker.getCapability(StatsCapability.INSTANCE)
                .orElse(null);
        if (attackerStats == null) return null;

        TechniqueData technique =
                attackerStats.getTechniques().getUnlockedTechniques().get(kiMoveTechniqueId);
        if (!(technique instanceof KiAttackData kiAttack)) return null;

        // The attacker faces the target just before the cast, unlike the propeller path.
        faceTarget(attacker, target);

        boolean fired = TechniqueDispatcher.executeKiAttack(attacker, attacker.m_9236_(),
                kiAttack, attackerStats, COSMETIC_CAST_CHARGE);
        if (!fired) return null;

        if (attacker.m_9236_() instanceof ServerLevel level) {
            return neutralizeJustFiredKiDamage(level, target, onResolved);
        }
        return null;
    }

    /**
     * Turns the attacker's nearby ki projectiles into harmless visuals and hands them to the lifetime handler.
     */
    private com.dragonminez.common.init.entities.ki.AbstractKiProjectile neutralizeJustFiredKiDamage(
            ServerLevel level,
            LivingEntity hitTarget,
            java.util.function.Consumer<Boolean> onResolved) {
        // Stays null when no projectile matches, which fireComboKiMoveVisual passes on as null.
        com.dragonminez.common.init.entities.ki.AbstractKiProjectile spawned = null;

        // Every attacker-owned ki projectile within 16 blocks of the attacker's box that has not
        // ticked yet, i.e. was just fired, is neutralized and registered; ones fired earlier that are
        // still alive are left alone. The last one found is returned, or null if none is found.
        for (com.dragonminez.common.init.entities.ki.AbstractKiProjectile ki
                : level.m_45976_(
                com.dragonminez.common.init.entities.ki.AbstractKiProjectile.class,
                attacker.m_20191_().m_82400_(16.0))) {
            if (!attacker.m_20148_().equals(ki.getOwnerUUID()) || ki.f_19797_ > 0) continue;

            // Zeroing damage, armor penetration and block destruction keeps the cast visual; the
            // finisher's real damage comes from onFinisherResolved.
            ki.setKiDamage(0.0f);
            ki.setArmorPenetration(0);
            ki.setBlockDestructionEnabled(false);

            // Projectiles of a type not listed here skip fireHability but are still neutralized
            // and registered.
            if (ki instanceof KiWaveEntity kiWave) {
                kiWave.fireHability(REAL_FIRE_HOLD_TICKS);
            } else if (ki instanceof com.dragonminez.common.init.entities.ki.KiBlastEntity kiBlast) {
                kiBlast.fireHability(REAL_FIRE_HOLD_TICKS);
            } else if (ki instanceof com.dragonminez.common.init.entities.ki.KiLaserEntity kiLaser) {
                kiLaser.fireHability(REAL_FIRE_HOLD_TICKS);
            } else if (ki instanceof com.dragonminez.common.init.entities.ki.KiDiskEntity kiDisk) {
                kiDisk.fireHability(REAL_FIRE_HOLD_TICKS);
            } else if (ki instanceof com.dragonminez.common.init.entities.ki.KiAreaEntity kiArea) {
                kiArea.fireHability(REAL_FIRE_HOLD_TICKS);
            } else if (ki instanceof com.dragonminez.common.init.entities.ki.KiExplosionEntity kiExplosion) {
                kiExplosion.fireHability(REAL_FIRE_HOLD_TICKS);
            } else if (ki instanceof com.dragonminez.common.init.entities.ki.KiBarrierEntity kiBarrier) {

                kiBarrier.fireHability(REAL_FIRE_HOLD_TICKS);
            }

            // Each match is registered with the same target and callback; the propeller passes
            // null for both.
            ComboKiVisualLifetimeHandler.register(ki, hitTarget, onResolved);
            spawned = ki;
        }
        return spawned;
    }

    private void playHitSound() {
        net.minecraft.sounds.SoundEvent[] punches = {
                MainSounds.GOLPE1.get(), MainSounds.GOLPE2.get(), MainSounds.GOLPE3.get(),
                MainSounds.GOLPE4.get(), MainSounds.GOLPE5.get(), MainSounds.GOLPE6.get()
        };
        // One of the six punch sounds is picked through m_188503_ on the attacker's random and
        // played at the target's position at volume 1.5.
        net.minecraft.sounds.SoundEvent chosen = punches[attacker.m_217043_().m_188503_(punches.length)];
        attacker.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                chosen, SoundSource.PLAYERS, 1.5f, 1.0f);
    }

    private void teleportToTargetFront(boolean faceTarget) {

        // With the clash toggle on and the attacker within 2.0 blocks, the whole move is skipped,
        // including its sound and the look.
        if (DalvoVoFeatureToggles.strikeClashEnabled
                && attacker.m_20270_(target) <= ALREADY_CLOSE_RANGE) {
            return;
        }

        Vec3 targetPos = target.m_20182_();
        Vec3 targetLook = target.m_20154_();
        // The spot is worked out from the target's look vector at 1.3, the same formula
        // onPropulsionTick uses for its goal point.
        Vec3 teleportPos = targetPos.m_82546_(targetLook.m_82490_(1.3));

        // The target's y is used rather than the computed point's y.
        attacker.m_6021_(teleportPos.f_82479_, targetPos.f_82480_, teleportPos.f_82481_);

        attacker.m_9236_().m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                MainSounds.TP_SHORT.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

        if (faceTarget) {
            attacker.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, target.m_146892_());
        }
    }

    @Override
    public void beginVanish(StrikeComponentDescriptor from, StrikeComponentDescriptor to) {

        // The teleport waits for the next onSnippetStart; only the sound plays now, at the
        // attacker's current position.
        pendingRepositionTeleport = true;
        beginVanishEffect();
    }

    @Override
    public void beginFinisherReposition(StrikeComponentDescriptor finisherSnippet) {

        // The same as beginVanish: the teleport is queued for the finisher's own onSnippetStart.
        pendingRepositionTeleport = true;
        beginVanishEffect();
    }

    /**
     * Package-private and not part of HitCallback, so another class must call it.
     */
    void beginPropellerSeparation() {
        Vec3 attackerPos = attacker.m_20182_();
        Vec3 targetPos = target.m_20182_();
        // Only the horizontal gap counts; each entity keeps its own y.
        Vec3 apart = new Vec3(attackerPos.f_82479_ - targetPos.f_82479_, 0.0, attackerPos.f_82481_ - targetPos.f_82481_);
        // When the two stand at almost the same horizontal spot the direction is undefined, so
        // nothing moves and no sound plays.
        if (apart.m_165924_() < 1.0E-4) return;

        Vec3 dir = apart.m_82541_();
        Vec3 newAttackerPos = attackerPos.m_82549_(dir.m_82490_(PROPELLER_SEPARATION_DISTANCE));
        Vec3 newTargetPos = targetPos.m_82546_(dir.m_82490_(PROPELLER_SEPARATION_DISTANCE));

        attacker.m_6021_(newAttackerPos.f_82479_, newAttackerPos.f_82480_, newAttackerPos.f_82481_);
        target.m_6021_(newTargetPos.f_82479_, newTargetPos.f_82480_, newTargetPos.f_82481_);

        // The attacker looks at the target after both moves, so the look uses the target's new
        // position.
        attacker.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
                target.m_146892_());

        attacker.m_9236_().m_6263_(null, newAttackerPos.f_82479_, newAttackerPos.f_82480_, newAttackerPos.f_82481_,
                MainSounds.TP.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        attacker.m_9236_().m_6263_(null, newTargetPos.f_82479_, newTargetPos.f_82480_, newTargetPos.f_82481_,
                MainSounds.TP.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    @Override
    public void beginPropulsion(StrikeComponentDescriptor from, StrikeComponentDescriptor to) {

        // Only m_20242_ is turned on here; the motion itself is set on each propulsion tick.
        attacker.m_20242_(true);
    }

    @Override
    public void onPropulsionTick(int ticksIntoPropulsion, int totalPropulsionTicks) {

        freezeInPlace(target);

        // With 5 total ticks, remainingTicks goes from 5 at tick 1 down to 1 at tick 5, and the
        // max keeps it at 1 past the end so the divisor never reaches zero.
        int remainingTicks = Math.max(1, totalPropulsionTicks - ticksIntoPropulsion + 1);
        Vec3 targetLook = target.m_20154_();

        Vec3 desiredPoint = target.m_20182_().m_82546_(targetLook.m_82490_(1.3));
        Vec3 toDesired = desiredPoint.m_82546_(attacker.m_20182_());

        // The factor 1/remainingTicks is 0.2 at tick 1 and 1.0 at tick 5, recomputed each tick
        // from the current gap to the goal point.
        Vec3 velocity = toDesired.m_82490_(1.0 / remainingTicks);

        com.dragonminez.server.events.players.combat.KnockbackHelper.apply(attacker, velocity);

        // The motion packet is built after the velocity is applied, so it carries the new value,
        // and it goes through f_8906_.
        attacker.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(attacker));

        faceTarget(attacker, target);
    }

    /**
     * Plays the TP sound at the attacker's position at the moment of the vanish; the teleport
     * itself comes later.
     */
    private void beginVanishEffect() {
        attacker.m_9236_().m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                MainSounds.TP.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    @Override
    public void onSequenceComplete() {

        // With a finisher still pending, the holds and animation stay until onFinisherResolved
        // runs.
        if (!awaitingComboKiFinisherOutcome) {
            releaseHold(attacker);
            releaseHold(target);
            stopStrikeAnimationClient();
        }

        // Kill XP is checked at completion whether or not a ki finisher is still in flight.
        StrikeDamageInvokerMixin.dalvovo$grantKillXpIfNeeded(
                attacker, target, active.dalvovo$techniqueId());
    }

    private void stopStrikeAnimationClient() {
        // The same KI_ANIMATION_STOP packet with an empty id that onSnippetStart sends for combo
        // ki snippets.
        NetworkHandler.sendToTrackingEntityAndSelf(
                new TriggerAnimationS2C(attacker.m_20148_(),
                        TriggerAnimationS2C.AnimationType.KI_ANIMATION_STOP, 0, -1, ""), attacker);
    }

    public void forceReleaseHold() {
        // Clearing the flag first means a finisher that resolves afterwards no longer sends the
        // stop packet, though it still releases the holds and can still deal damage.
        awaitingComboKiFinisherOutcome = false;
        releaseHold(attacker);
        releaseHold(target);
        stopStrikeAnimationClient();

        StrikeDamageInvokerMixin.dalvovo$grantKillXpIfNeeded(
                attacker, target, active.dalvovo$techniqueId());
    }
}
