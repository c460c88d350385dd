/*
 * Runs one server-side strike clash, a tug-of-war over a shared advantage value that starts at
 * 0.5, rises when a presses and falls when b presses. The constructor freezes both entities and
 * picks anchor points between them; tick is meant to be called each server tick until it returns
 * true, and each call pins the pair, plays punch or dodge effects, sweeps a timing meter, lets
 * non-player sides press, drifts advantage toward centre and sends HUD state to players. Reaching
 * a margin or the configured duration resolves the clash: both are unlocked, HUDs cleared, and the
 * winner rewarded or the loser stunned.
 */
package com.dalvovo.strike;

import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.mixin.strike.SagaGlobalCooldownAccessor;
import com.dalvovo.strike.network.StrikeClashTypeFlagS2C;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.BeamClashStateS2C;
import com.dragonminez.common.network.S2C.TriggerAnimationS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.logging.LogUtils;

import java.util.Random;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

public final class StrikeClash {

   private static final Logger DMZR_LOGGER = LogUtils.getLogger();
   /**
    * A press moves advantage by this times the presser's boost scale; at scale 1.0 a press by a
    * takes 0.50 to 0.54, so eleven unopposed presses from centre pass the 0.92 edge, ignoring
    * drift.
    */
   private static final double BASE_PRESS_SHIFT = 0.04;
   /**
    * Applied once per tick toward 0.5 and clamped there, so an unpressed lead of 0.60 fades in
    * about 67 ticks.
    */
   private static final double CENTER_DRIFT_PER_TICK = 0.0015;
   /**
    * Breakthrough fires at advantage at or below this, or at or above 0.92, the mirrored upper
    * edge written as a literal in checkBreakthrough.
    */
   private static final double BREAKTHROUGH_MARGIN = 0.08;

   private static final int ANIMATION_INTERVAL_TICKS = 4;

   private static final double CLASH_ANCHOR_DISTANCE = 1.5;
   private static final int ANCHOR_EASE_TICKS = 5;

   private static final Random ANIMATION_ROLL = new Random();

   /**
    * Rolled per participant per animation step; the other 80% punch, and 15% of punches use a
    * critical sound, so about 12% of steps sound critical.
    */
   private static final float DODGE_CHANCE = 0.2F;

   private static final SoundEvent[] PUNCH_SOUNDS = new SoundEvent[]{MainSounds.GOLPE1.get(), MainSounds.GOLPE2.get(), MainSounds.GOLPE3.get(), MainSounds.GOLPE4.get(), MainSounds.GOLPE5.get(), MainSounds.GOLPE6.get()};

   private static final SoundEvent[] CRITICAL_PUNCH_SOUNDS = new SoundEvent[]{MainSounds.CRITICO1.get(), MainSounds.CRITICO2.get()};

   private static final float CRITICAL_PUNCH_CHANCE = 0.15F;

   private static final SoundEvent[] DODGE_SOUNDS = new SoundEvent[]{MainSounds.EVASION1.get(), MainSounds.EVASION2.get()};

   private final StrikeClashParticipant a;
   private final StrikeClashParticipant b;

   private final Vec3 anchorA;
   private final Vec3 anchorB;
   private final Vec3 startPosA;
   private final Vec3 startPosB;

   /**
    * Each holds the mob's no-AI flag as read before the clash set it, so unlocking restores it
    * instead of forcing it off; players always store false.
    */
   private final boolean aWasNoAi;
   private final boolean bWasNoAi;

   /**
    * Share held by a: 1.0 is full a, 0.0 full b; the clamp in applyPress keeps it in [0, 1].
    */
   private double advantage = 0.5;

   /**
    * Sweeps 0 to 1 and back in steps of 0.05, twenty ticks each way; meterRising gives the
    * direction.
    */
   private float meterPhase = 0.0F;

   private boolean meterRising = true;
   private int ticksElapsed = 0;

   /**
    * Decremented before it is tested, so the first animation step plays on the fourth tick.
    */
   private int animationTicksRemaining = ANIMATION_INTERVAL_TICKS;

   /**
    * Set once by resolve or forceEnd; afterwards presses are ignored, tick returns true and no HUD
    * state is sent.
    */
   private boolean resolved = false;

   public StrikeClash(StrikeClashParticipant a, StrikeClashParticipant b) {
      this.a = a;
      this.b = b;
      this.startPosA = a.owner().m_20182_();
      this.startPosB = b.owner().m_20182_();
      // The direction from start A to start B, normalized and scaled to 0.75 below, places the
      // anchors 1.5 apart about the midpoint, each on its own side.
      Vec3 mid = this.startPosA.m_82549_(this.startPosB).m_82490_(0.5);
      Vec3 dir = this.startPosB.m_82546_(this.startPosA);
      // When the start positions nearly coincide the direction falls back to a's horizontal look,
      // then to the x axis, so normalizing never works on a near-zero vector.
      if (dir.m_82556_() < 1.0E-4) {
         dir = new Vec3(a.owner().m_20154_().f_82479_, 0.0, a.owner().m_20154_().f_82481_);
         if (dir.m_82556_() < 1.0E-4) {
            dir = new Vec3(1.0, 0.0, 0.0);
         }
      }

      dir = dir.m_82541_().m_82490_(0.75);
      this.anchorA = mid.m_82546_(dir);
      this.anchorB = mid.m_82549_(dir);
      // The returned flags are kept for unlockClash to restore.
      this.aWasNoAi = setClashLock(a.owner(), true);
      this.bWasNoAi = setClashLock(b.owner(), true);
   }

   public StrikeClashParticipant a() {
      return this.a;
   }

   public StrikeClashParticipant b() {
      return this.b;
   }

   public boolean involves(UUID entityId) {
      return this.a.owner().m_20148_().equals(entityId) || this.b.owner().m_20148_().equals(entityId);
   }

   /**
    * Returns null for an id belonging to neither side, which applyPress treats as a no-op.
    */
   public StrikeClashParticipant participantFor(UUID entityId) {
      if (this.a.owner().m_20148_().equals(entityId)) {
         return this.a;
      } else {
         return this.b.owner().m_20148_().equals(entityId) ? this.b : null;
      }
   }

   /**
    * Anything that is not a, including a participant from another clash, maps to a.
    */
   public StrikeClashParticipant opponentOf(StrikeClashParticipant participant) {
      return participant == this.a ? this.b : this.a;
   }

   /**
    * The scale comes from the presser measured against its opponent. If no breakthrough results,
    * both HUDs are refreshed at once rather than waiting for the next tick.
    */
   public void applyPress(UUID pressingEntityId) {
      if (!this.resolved) {
         StrikeClashParticipant presser = this.participantFor(pressingEntityId);
         if (presser != null) {
            StrikeClashParticipant opponent = this.opponentOf(presser);
            double scale = presser.pressBoostScale(opponent);
            double shift = BASE_PRESS_SHIFT * scale;
            // Example: advantage 0.30 with b pressing at scale 1.0 becomes 0.26.
            this.advantage += presser == this.a ? shift : -shift;
            this.advantage = Math.max(0.0, Math.min(1.0, this.advantage));
            if (!this.checkBreakthrough()) {
               this.sendHudStateToBoth();
            }
         }
      }
   }

   /**
    * Returns true once the clash is over: already finished, an owner no longer alive (forceEnd, no
    * winner), or resolved during this call.
    */
   public boolean tick() {
      if (this.resolved) {
         return true;
      } else if (!this.a.owner().m_6084_() || !this.b.owner().m_6084_()) {
         this.forceEnd();
         return true;
      } else {
         // Order matters: positioning reads ticksElapsed before this tick's increment, and
         // auto-presses read the meter phase just updated.
         this.reassertClashLock();
         this.lockPositionAndFacing();
         this.tickAnimation();
         float sweepRate = 0.05F;
         if (this.meterRising) {
            this.meterPhase += sweepRate;
            if (this.meterPhase >= 1.0F) {
               this.meterPhase = 1.0F;
               this.meterRising = false;
            }
         } else {
            this.meterPhase -= sweepRate;
            if (this.meterPhase <= 0.0F) {
               this.meterPhase = 0.0F;
               this.meterRising = true;
            }
         }

         // An auto-press goes through applyPress and may resolve the clash, so resolved is checked
         // again before drifting.
         this.tickAutoPress();
         if (this.resolved) {
            return true;
         } else {
            // Drift never crosses 0.5: 0.501 drops to 0.5, not 0.4995.
            if (this.advantage > 0.5) {
               this.advantage = Math.max(0.5, this.advantage - CENTER_DRIFT_PER_TICK);
            } else if (this.advantage < 0.5) {
               this.advantage = Math.min(0.5, this.advantage + CENTER_DRIFT_PER_TICK);
            }

            ++this.ticksElapsed;
            // Sent after the drift, so players see the value the breakthrough and timeout checks
            // judge.
            this.sendHudStateToBoth();
            if (this.checkBreakthrough()) {
               return true;
            } else if (this.ticksElapsed >= DalvoVoConfig.strikeClashDurationTicks) {
               // At timeout the winner is whichever side of 0.5 advantage sits on.
               this.resolve();
               return true;
            } else {
               return false;
            }
         }
      }
   }

   private void tickAutoPress() {
      if (!this.a.isPlayerControlled()) {
         this.a.maybeAutoPress(this, this.b, this.meterPhase);
      }

      if (!this.b.isPlayerControlled()) {
         this.b.maybeAutoPress(this, this.a, this.meterPhase);
      }
   }

   private void lockPositionAndFacing() {
      this.lockOne(this.a, this.startPosA, this.anchorA, this.b.owner());
      this.lockOne(this.b, this.startPosB, this.anchorB, this.a.owner());
   }

   /**
    * t eases the entity from start to anchor: ticksElapsed 0 gives the start, 1 gives 20% of the
    * way, 5 or more the anchor. A hopping participant keeps its own height and vertical velocity
    * while horizontal motion is zeroed; otherwise all velocity is cleared. Players are moved
    * through their own field's call, other entities directly, both keeping their yaw and pitch
    * before being turned toward the opponent's eye height.
    */
   private void lockOne(StrikeClashParticipant participant, Vec3 startPos, Vec3 anchor, LivingEntity opponent) {
      LivingEntity self = participant.owner();
      double t = Math.min(1.0, (double)this.ticksElapsed / ANCHOR_EASE_TICKS);
      Vec3 target = startPos.m_165921_(anchor, t);
      boolean hopping = participant.isHopping();
      double y = hopping ? self.m_20186_() : target.f_82480_;
      ServerPlayer player = participant.asPlayer();
      if (player != null) {
         player.f_8906_.m_9774_(target.f_82479_, y, target.f_82481_, player.m_146908_(), player.m_146909_());
      } else {
         self.m_19890_(target.f_82479_, y, target.f_82481_, self.m_146908_(), self.m_146909_());
      }

      if (hopping) {
         Vec3 vel = self.m_20184_();
         self.m_20334_(0.0, vel.f_82480_, 0.0);
      } else {
         self.m_20256_(Vec3.f_82478_);
      }

      self.m_7618_(EntityAnchorArgument.Anchor.EYES, opponent.m_20182_().m_82520_(0.0, opponent.m_20192_(), 0.0));
   }

   private void tickAnimation() {
      --this.animationTicksRemaining;
      if (this.animationTicksRemaining > 0) {
         return;
      }

      this.animationTicksRemaining = ANIMATION_INTERVAL_TICKS;
      this.tickParticipantAnimation(this.a);
      this.tickParticipantAnimation(this.b);
   }

   /**
    * Each participant rolls separately, so in one step one may dodge while the other punches.
    */
   private void tickParticipantAnimation(StrikeClashParticipant participant) {
      if (ANIMATION_ROLL.nextFloat() < DODGE_CHANCE) {
         participant.playDodge();
         playClashSound(participant.owner(), pickFrom(DODGE_SOUNDS));
      } else {
         participant.playSpedUpPunch();
         SoundEvent punchSound = ANIMATION_ROLL.nextFloat() < CRITICAL_PUNCH_CHANCE ? pickFrom(CRITICAL_PUNCH_SOUNDS) : pickFrom(PUNCH_SOUNDS);
         playClashSound(participant.owner(), punchSound);
      }

   }

   private static SoundEvent pickFrom(SoundEvent[] pool) {
      return pool[ANIMATION_ROLL.nextInt(pool.length)];
   }

   private static void playClashSound(LivingEntity participant, SoundEvent sound) {
      // Pitch is uniform in [0.9, 1.1).
      float pitch = 0.9F + ANIMATION_ROLL.nextFloat() * 0.2F;
      participant.m_9236_().m_6263_(null, participant.m_20185_(), participant.m_20186_(), participant.m_20189_(), sound, SoundSource.PLAYERS, 1.0F, pitch);
   }

   /**
    * Also returns true when already resolved, so applyPress skips its HUD refresh after a
    * resolution.
    */
   private boolean checkBreakthrough() {
      if (this.resolved) {
         return true;
      } else if (!(this.advantage <= BREAKTHROUGH_MARGIN) && !(this.advantage >= 0.92)) {
         return false;
      } else {
         this.resolve();
         return true;
      }
   }

   private void sendHudStateToBoth() {
      if (!this.resolved) {
         this.sendHudStateTo(this.a);
         this.sendHudStateTo(this.b);
      }

   }

   private void sendHudStateTo(StrikeClashParticipant viewer) {
      ServerPlayer player = viewer.asPlayer();
      if (player != null) {
         StrikeClashParticipant opponent = this.opponentOf(viewer);
         // b sees one minus advantage, so each viewer sees its own share: at 0.7, a sees 0.7 and b
         // 0.3.
         float viewerAdvantage = (float)(viewer == this.a ? this.advantage : 1.0 - this.advantage);
         BeamClashStateS2C packet = new BeamClashStateS2C(true, this.meterPhase, 0.0F, 1.0F, viewerAdvantage, -1, opponent.owner().m_19879_());
         NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
         // A second packet on this mod's own channel marks the clash HUD as a strike clash;
         // clearHudStateFor sends the false counterpart.
         com.dalvovo.network.NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StrikeClashTypeFlagS2C(true));
      }
   }

   private void clearHudStateFor(StrikeClashParticipant viewer) {
      ServerPlayer player = viewer.asPlayer();
      if (player != null) {
         NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), BeamClashStateS2C.inactive());
         com.dalvovo.network.NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StrikeClashTypeFlagS2C(false));
      }
   }

   /**
    * Players get the lock as a status flag in their stats capability and return false; mobs get
    * their no-AI flag set and return its prior value. Locking also stops an active saga combo.
    */
   private static boolean setClashLock(LivingEntity owner, boolean locked) {
      if (owner instanceof ServerPlayer player) {
         StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent((stats) -> {
            stats.getStatus().setStrikeLocked(locked);
         });
         return false;
      } else {
         boolean wasNoAi = false;
         if (owner instanceof Mob mob) {
            wasNoAi = mob.m_21525_();
            mob.m_21557_(locked);
         }

         if (locked && owner instanceof DBSagasEntity saga && saga.isComboing()) {
            saga.stopCombo();
         }

         return wasNoAi;
      }
   }

   private void reassertClashLock() {
      this.reassertOne(this.a.owner());
      this.reassertOne(this.b.owner());
   }

   /**
    * Repeated every tick, so a combo a saga starts during the clash is stopped again.
    */
   private static void reassertOne(LivingEntity owner) {
      if (owner instanceof DBSagasEntity saga) {
         if (saga.isComboing()) {
            saga.stopCombo();
         }
      }

   }

   /**
    * Also cancels any hop, so hopping participants do not keep the vertical motion lockOne
    * preserved.
    */
   private void clearResidualVelocity() {
      LivingEntity ea = this.a.owner();
      LivingEntity eb = this.b.owner();
      ea.m_20256_(Vec3.f_82478_);
      eb.m_20256_(Vec3.f_82478_);
      ea.f_19812_ = true;
      eb.f_19812_ = true;
      this.a.cancelHop();
      this.b.cancelHop();
   }

   /**
    * Ends without a winner: no messages, reward or stun. The resolved check makes repeated calls
    * do nothing.
    */
   public void forceEnd() {
      if (!this.resolved) {
         this.resolved = true;
         this.unlockClash();
         this.clearResidualVelocity();
         this.clearHudStateFor(this.a);
         this.clearHudStateFor(this.b);
         this.resetAnimationState(this.a);
         this.resetAnimationState(this.b);
      }
   }

   /**
    * Players are unlocked through setClashLock; mobs get their saved flag back, so a mob that was
    * no-AI before the clash stays no-AI.
    */
   private void unlockClash() {
      if (this.a.asPlayer() != null) {
         setClashLock(this.a.owner(), false);
      } else if (this.a.owner() instanceof Mob mob) {
         mob.m_21557_(this.aWasNoAi);
      }

      if (this.b.asPlayer() != null) {
         setClashLock(this.b.owner(), false);
      } else if (this.b.owner() instanceof Mob mob) {
         mob.m_21557_(this.bWasNoAi);
      }

   }

   /**
    * Only players get the stop-animation packet, sent to them and to those tracking them.
    */
   private void resetAnimationState(StrikeClashParticipant participant) {
      ServerPlayer player = participant.asPlayer();
      if (player == null) {
         return;
      }

      NetworkHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(participant::owner), new TriggerAnimationS2C(player.m_20148_(), TriggerAnimationS2C.AnimationType.KI_ANIMATION_STOP, 0));
   }

   /**
    * Reached only while resolved is false, from checkBreakthrough or the timeout in tick; setting
    * the flag first stops further presses and HUD sends.
    */
   private void resolve() {
      this.resolved = true;
      this.unlockClash();
      this.clearResidualVelocity();
      // Ties go to a: a timeout at exactly 0.5 makes a the winner.
      StrikeClashParticipant winner = this.advantage >= 0.5 ? this.a : this.b;
      StrikeClashParticipant loser = winner == this.a ? this.b : this.a;
      this.clearHudStateFor(this.a);
      this.clearHudStateFor(this.b);
      this.resetAnimationState(this.a);
      this.resetAnimationState(this.b);
      ServerPlayer winnerPlayer = winner.asPlayer();
      ServerPlayer loserPlayer = loser.asPlayer();
      if (winnerPlayer != null) {
         winnerPlayer.m_213846_(Component.m_237113_("You won the strike clash!"));
      }

      if (loserPlayer != null) {
         loserPlayer.m_213846_(Component.m_237113_("You lost the strike clash..."));
      }

      if (winnerPlayer != null) {
         // Only a player winner gets a queued reward strike.
         StrikeClashManager.queueRewardStrike(winnerPlayer);
      }

      // A saga winner always stuns the loser for 30 ticks and restarts its stored combo with the
      // global cooldown zeroed; otherwise the configured loser stun applies only when the feature
      // toggle is on. A stun of zero or less is skipped.
      int stunTicks = 0;
      if (winner.owner() instanceof DBSagasEntity saga) {
         stunTicks = 30;
         int comboId = winner.getStoredComboId();
         if (comboId >= 0) {
            ((SagaGlobalCooldownAccessor)saga).dalvovo$setGlobalActionCooldown(0);
            saga.startCombo(comboId);
         } else {
            DMZR_LOGGER.warn("Saga {} won its strike clash but had no stored comboId - not resuming an attack", saga.m_7755_().getString());
         }
      } else if (DalvoVoFeatureToggles.strikeClashLoserStunEnabled) {
         stunTicks = DalvoVoConfig.strikeClashLoserStunTicks;
      }

      if (stunTicks > 0) {
         loser.owner().m_7292_(new MobEffectInstance(MainEffects.STUN.get(), stunTicks, 0, false, false, true));
      }

   }
}
