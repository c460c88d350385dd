/*
 * Wraps one side of a clash, either a player or a DBSagasEntity, together with its technique id
 * and power, and turns clash events into animations and movement. A player side walks its combo
 * through PlayerAttackHelper for melee animation packets and gets evasion packets. A saga side
 * gets a swing, marker packets, a sound, an effect and its evading flag. pressBoostScale weighs
 * this side's power against the opponent's, and maybeAutoPress lets a non-player side press on its
 * own through clash.applyPress. Each instance keeps its own combo counter, hop countdown and
 * fractional press accumulator. playDodge starts the hop countdown, isHopping uses it up one call
 * at a time, and cancelHop clears it.
 */
package com.dalvovo.strike;

import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.network.NetworkHandler;
import com.dalvovo.strike.network.StrikeClashEvasionMarkerS2C;
import com.dalvovo.strike.network.StrikeClashSagaPunchMarkerS2C;
import com.dragonminez.common.combat.logic.player.PlayerAttackHelper;
import com.dragonminez.common.combat.player.AttackHand;
import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.network.S2C.MeleeAnimationS2C;
import com.dragonminez.common.network.S2C.TriggerAnimationS2C;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.network.PacketDistributor;

/**
 * A single side of a strike clash. Abstracts over players and saga PvE mobs so the
 * {@link StrikeClash} state machine can drive animations, evasion, and the per-press boost uniformly.
 *
 * For saga NPCs the participant holds the entity reference directly and stores the entity's
 * {@code getComboId} at construction time.
 */
public final class StrikeClashParticipant {
    /** Speed multiplier applied to punch swing animations during a clash. */
    public static final float PUNCH_SPEED_MULTIPLIER = 3.0f;

    /** Direction sent with the {@link TriggerAnimationS2C.AnimationType#EVASION} animation. */
    private static final int EVASION_DIRECTION = 0;

    /**
     * The reverse-clash helper passes this as the saga side's technique id.
     */
    public static final String NPC_TECHNIQUE_ID = "saga_boss_strike";

    /** Upward hop velocity and duration applied when dodging. */
    private static final double DODGE_HOP_VELOCITY = 2.94;
    /**
     * While the countdown is above zero, playDodge ignores new dodges.
     */
    private static final int DODGE_HOP_TICKS = 4;

    private final LivingEntity owner;
    private final String techniqueId;
    private final double power;
    /**
     * For players this is the combo slot handed to PlayerAttackHelper. For other owners it only
     * counts up.
     */
    private int comboCount = 0;
    private int dodgeHopTicksRemaining = 0;
    /**
     * Stays -1 for owners that are not sagas. The punch marker is sent only when this is zero or
     * more.
     */
    private int storedComboId = -1;
    /**
     * Carries fractional presses from one tick to the next.
     */
    private float pressAccumulator = 0f;

    public StrikeClashParticipant(LivingEntity owner, String techniqueId, double power) {
        this.owner = owner;
        this.techniqueId = techniqueId;
        this.power = power;
        if (owner instanceof DBSagasEntity saga) {
            // Read once at construction, so later changes to the saga's combo id are not reflected
            // here.
            this.storedComboId = saga.getComboId();
        }
    }

    public int getStoredComboId() { return storedComboId; }

    public LivingEntity owner() { return owner; }

    public boolean isPlayerControlled() { return owner instanceof ServerPlayer; }

    public ServerPlayer asPlayer() { return owner instanceof ServerPlayer sp ? sp : null; }

    public String techniqueId() { return techniqueId; }

    public double power() { return power; }

    /**
     * Scales each press boost by relative power: power / opponent.power. Clamped to
     * [1-maxBoostPercent, 1+maxBoostPercent].
     */
    public double pressBoostScale(StrikeClashParticipant opponent) {
        if (!DalvoVoFeatureToggles.strikeClashDamageInfluencesBoost) return 1.0;
        // A zero or negative opponent power would break the division, so the neutral scale is
        // returned instead.
        if (opponent.power <= 0.0) return 1.0;
        // Example with a max of 0.25: power 6 against 4 gives ratio 1.5 and raw 0.5, clamped to
        // 0.25, giving scale 1.25. Power 2 against 4 gives raw -0.5, clamped to -0.25, giving
        // scale 0.75.
        double ratio = this.power / opponent.power;
        double rawBoost = ratio - 1.0;
        double maxBoost = DalvoVoConfig.strikeClashMaxBoostPercent;
        double clampedBoost = Math.max(-maxBoost, Math.min(maxBoost, rawBoost));
        return 1.0 + clampedBoost;
    }

    /**
     * For NPC (saga) participants, auto-presses at a CPS matching the config difficulty
     * (clamped to 1..12).
     */
    void maybeAutoPress(StrikeClash clash, StrikeClashParticipant opponent, float meterPhase) {
        if (isPlayerControlled()) return;

        int cps = Math.max(1, Math.min(12, DalvoVoConfig.strikePveDifficulty));
        // Treats a second as 20 ticks. With cps 12 that is 0.6 per call: the accumulator reads
        // 0.6, 1.2 (press, 0.2 left), 0.8, 1.4 (press, 0.4 left), 1.0 (press, 0 left), which is 3
        // presses in 5 ticks.
        float pressesPerTick = cps / 20.0f;
        pressAccumulator += pressesPerTick;
        // Because cps is capped at 12, this loop presses at most once per call.
        while (pressAccumulator >= 1.0f) {
            pressAccumulator -= 1.0f;
            clash.applyPress(owner.m_20148_());
        }
    }

    /** Triggers the sped-up punch swing animation at the current combo slot. */
    public void playSpedUpPunch() {
        ServerPlayer player = asPlayer();
        if (player == null) {
            if (owner instanceof DBSagasEntity saga) {
                // Every saga owner swings, even when there is no marker to send.
                owner.m_6674_(InteractionHand.MAIN_HAND);
                if (storedComboId >= 0) {
                    NetworkHandler.CHANNEL.send(
                            PacketDistributor.TRACKING_ENTITY_AND_SELF
                                    .with(() -> saga),
                            new StrikeClashSagaPunchMarkerS2C(
                                    saga.m_20148_(), storedComboId));
                }
            }
            // The counter advances for any non-player owner, saga or not.
            comboCount++;
            return;
        }

        AttackHand hand = PlayerAttackHelper.getCurrentAttack(player, comboCount);
        // No attack at this slot means the combo ran past its end, so it wraps to slot 0 and tries
        // once more.
        if (hand == null) {
            comboCount = 0;
            hand = PlayerAttackHelper.getCurrentAttack(player, comboCount);
        }
        // Falls back to a fixed animation name when there is still no attack.
        String animName = hand != null && hand.attack() != null ? hand.attack().animation() : "punch_right";
        boolean isOffhand = hand != null && hand.isOffHand();

        // Incremented after the lookup, so the next punch asks for the next slot.
        comboCount++;

        // Any exception from the send is swallowed. comboCount has already advanced by then.
        try {
            com.dragonminez.common.network.NetworkHandler.INSTANCE.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(this::owner),
                    new MeleeAnimationS2C(
                            owner.m_19879_(), animName, isOffhand, PUNCH_SPEED_MULTIPLIER));
        } catch (Exception ignored) {
        }
    }

    /** Forces an evasion animation w/ hop velocity. */
    public void playDodge() {
        // Only one dodge can happen per hop window.
        if (dodgeHopTicksRemaining > 0) return;

        ServerPlayer player = asPlayer();
        if (player != null) {
            // A player gets two packets: this mod's evasion marker and the evasion animation.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new StrikeClashEvasionMarkerS2C(player.m_20148_()));
            TriggerAnimationS2C anim = new TriggerAnimationS2C(
                    player.m_20148_(),
                    TriggerAnimationS2C.AnimationType.EVASION,
                    EVASION_DIRECTION);
            com.dragonminez.common.network.NetworkHandler.sendToTrackingEntityAndSelf(anim, player);
        } else if (owner instanceof DBSagasEntity saga) {
            // A saga drops its combo, plays a sound at its position, gets a 4-tick effect and is
            // flagged as evading until isHopping or cancelHop clears it.
            saga.stopCombo();
            saga.m_9236_().m_6263_(null, saga.m_20185_(), saga.m_20186_(), saga.m_20189_(),
                    MainSounds.TP.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
            saga.m_7292_(new MobEffectInstance(
                    MobEffects.f_19609_, 4, 0, false, false, false));
            saga.setEvading(true);
        }

        // Applies to every owner type. It keeps two components of the current movement vector and
        // replaces the middle one with DODGE_HOP_VELOCITY.
        owner.m_20334_(owner.m_20184_().f_82479_, DODGE_HOP_VELOCITY, owner.m_20184_().f_82481_);
        dodgeHopTicksRemaining = DODGE_HOP_TICKS;
    }

    /** Counts down the dodge hop window; true while it is still active. */
    public boolean isHopping() {
        if (dodgeHopTicksRemaining <= 0) return false;
        // Trace from 4: the first four calls return true, with the evading flag cleared on the
        // fourth. The fifth call returns false.
        dodgeHopTicksRemaining--;
        if (dodgeHopTicksRemaining <= 0 && owner instanceof DBSagasEntity saga) {
            saga.setEvading(false);
        }
        return true;
    }

    /** Cancels any active hop window. */
    public void cancelHop() {
        // The evading flag is cleared only if a hop was actually running.
        if (dodgeHopTicksRemaining > 0 && owner instanceof DBSagasEntity saga) {
            saga.setEvading(false);
        }
        dodgeHopTicksRemaining = 0;
    }

    public static double resolveMobPower(LivingEntity mob) {
        // The helper uses this attribute value as the saga side's power.
        return mob.m_21133_(Attributes.f_22281_);
    }
}
