// Stand-in for DMZ's StrikeAttackHandler: a player's strike attacks on the server, tick by tick.
package com.dragonminez.server.events.players.combat;

import com.dragonminez.common.init.MainDamageTypes;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.network.S2C.TriggerAnimationS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A strike request queues the player's selected strike technique against a target (the preferred entity, else the
 * nearest living one in reach) as pending for its cast time, and the player pays its ki cost. On each of the
 * player's ticks a pending strike whose cast time is over begins: the player teleports in front of the target, both
 * are strike-locked and the strike's animation plays. An active strike then lands a hit every hitIntervalTicks and
 * the final hit at its duration (Meteor lifts the target a block a hit, Deadly Dance holds it in front of the player;
 * Deadly Dance, Wolf Fang and Super God Fist hits send their particles), and ends: the locks and animations stop and
 * the technique's cooldown starts ("TechniqueCooldown_" + its id in the player's stats, synced). The strike's damage
 * is the player's attack damage times the technique's multiplier, 60% of it spread over the hits and 40% in the final
 * one, each hit a strike attack damage; a final hit that kills gives the player kill XP (training points).
 */
@Mod.EventBusSubscriber(modid = "dragonminez")
public class StrikeAttackHandler {

    private static final double REACH = 10.0;
    private static final double FRONT_DISTANCE = 1.5;
    private static final int HIT_INTERVAL_TICKS = 5;
    private static final double FINAL_HIT_SHARE = 0.4;
    private static final double FINAL_KNOCKBACK = 1.5;
    private static final int KILL_XP = 10;
    private static final String COOLDOWN_PREFIX = "TechniqueCooldown_";
    private static final String METEOR = "meteor";
    private static final String DEADLY_DANCE = "deadly_dance";
    private static final String DEADLY_DANCE_VEGETTO = "deadly_dance_vegetto";
    private static final String WOLF_FANG = "wolf_fang";
    private static final String SUPER_GOD_FIST = "super_god_fist";

    private static final Map<UUID, PendingStrike> PENDING = new HashMap<>();
    private static final Map<UUID, ActiveStrike> ACTIVE = new HashMap<>();

    private StrikeAttackHandler() {
    }

    /**
     * The player asks to strike (DMZ's strike key; preferredTargetId is the entity it looks at, 0 for none). Nothing
     * happens while a strike is pending or active, while the player is strike-locked, without a strike technique
     * selected, while its cooldown runs, or with no target in reach. The player pays the strike's ki cost (a player
     * short of it pays what it has).
     */
    public static void requestStrike(ServerPlayer player, int preferredTargetId) {
        UUID id = player.m_20148_();
        if (PENDING.containsKey(id) || ACTIVE.containsKey(id)) {
            return;
        }
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            TechniqueData selected = data.getTechniques().getSelectedTechnique();
            if (data.getStatus().isStrikeLocked() || !(selected instanceof StrikeAttackData strike)
                    || data.getCooldowns().hasCooldown(COOLDOWN_PREFIX + strike.getId())) {
                return;
            }
            Entity target = findTarget(player, preferredTargetId);
            if (target == null) {
                return;
            }
            double cost = strike.getCalculatedCost(data);
            data.getResources().setCurrentEnergy((float) Math.max(0.0, data.getResources().getCurrentEnergy() - cost));
            PENDING.put(id, new PendingStrike(strike.getId(), strike.getCastTime(), target.m_19879_()));
        });
    }

    /** The preferred entity when it is living (or a part of a living one) and in reach, else the nearest living one. */
    private static Entity findTarget(ServerPlayer player, int preferredTargetId) {
        Entity preferred = player.m_9236_().getEntity(preferredTargetId);
        LivingEntity living = preferred instanceof PartEntity<?> part && part.getParent() instanceof LivingEntity parent
                ? parent : preferred instanceof LivingEntity entity ? entity : null;
        if (living != null && living != player && living.m_6084_() && player.m_20270_(preferred) <= REACH) {
            return preferred;
        }
        AABB around = new AABB(player.m_20182_(), player.m_20182_()).m_82400_(REACH);
        return player.m_9236_().m_6443_(LivingEntity.class, around, e -> e != player && e.m_6084_()).stream()
                .min(Comparator.comparingDouble(player::m_20270_)).orElse(null);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        processPending(player);
        processActiveInternal(player);
    }

    /** Counts a pending strike's cast time down; when it is over the strike begins on its target. */
    private static void processPending(ServerPlayer player) {
        UUID id = player.m_20148_();
        PendingStrike pending = PENDING.get(id);
        if (pending == null) {
            return;
        }
        if (pending.ticksRemaining() > 0) {
            PENDING.put(id, new PendingStrike(pending.techniqueId(), pending.ticksRemaining() - 1,
                    pending.targetEntityId()));
            return;
        }
        PENDING.remove(id);
        Entity chosen = player.m_9236_().getEntity(pending.targetEntityId());
        PartEntity<?> part = chosen instanceof PartEntity<?> p ? p : null;
        Entity targetEntity = part != null ? part.getParent() : chosen;
        TechniqueData technique = StatsProvider.get(StatsCapability.INSTANCE, player)
                .map(data -> data.getTechniques().getUnlockedTechniques().get(pending.techniqueId())).orElse(null);
        if (!(targetEntity instanceof LivingEntity target) || !target.m_6084_()
                || !(technique instanceof StrikeAttackData strike)) {
            return;
        }
        if (part != null) {
            teleportToPartFront(player, part, target, true);
        } else {
            teleportToTargetFront(player, target, true);
        }
        setStrikeLocked(player, true);
        setStrikeLocked(target, true);
        if (!strike.getAnimationId().isEmpty()) {
            NetworkHandler.sendToTrackingEntityAndSelf(new TriggerAnimationS2C(id,
                    TriggerAnimationS2C.AnimationType.KI_ANIMATION, 0, -1, strike.getAnimationId()), player);
        }
        double totalDamage = player.m_21133_(Attributes.f_22281_) * strike.getActualDamageMultiplier();
        int hits = Math.max(1, strike.getDurationTicks() / HIT_INTERVAL_TICKS - 1);
        ACTIVE.put(id, new ActiveStrike(id, target.m_20148_(), strike.getId(), 0, strike.getDurationTicks(),
                totalDamage, totalDamage * (1.0 - FINAL_HIT_SHARE) / hits, totalDamage * FINAL_HIT_SHARE,
                HIT_INTERVAL_TICKS, strike.getActualCooldown()));
    }

    /** One tick of the player's active strike: a hit on each interval, the final hit at the end, then the cooldown. */
    private static void processActiveInternal(ServerPlayer player) {
        UUID id = player.m_20148_();
        ActiveStrike active = ACTIVE.get(id);
        if (active == null) {
            return;
        }
        LivingEntity target = resolveLiving(player, active.targetId());
        if (target == null || !target.m_6084_() || !player.m_6084_()) {
            finish(player, active, target);
            return;
        }
        active = active.advanced();
        ACTIVE.put(id, active);
        if (active.ticksElapsed() >= active.durationTicks()) {
            finish(player, active, target);
            applyStrikeDamage(player, target, active.finalDamage(), active.techniqueId(), true);
            spawnParticles(player, target, active, true);
            grantKillXpIfNeeded(player, target, active.techniqueId());
        } else if (active.ticksElapsed() % active.hitIntervalTicks() == 0) {
            Vec3 front = frontOf(player);
            if (METEOR.equals(active.techniqueId())) {
                target.m_6034_(front.f_82479_, target.m_20186_() + 1.0, front.f_82481_);
            } else if (DEADLY_DANCE.equals(active.techniqueId())) {
                target.m_6034_(front.f_82479_, player.m_20186_(), front.f_82481_);
            }
            applyStrikeDamage(player, target, active.perHitDamage(), active.techniqueId(), false);
            spawnParticles(player, target, active, false);
        }
    }

    /** The strike ends: it leaves ACTIVE, locks and animations stop, and the technique's cooldown starts. */
    private static void finish(ServerPlayer player, ActiveStrike active, LivingEntity target) {
        ACTIVE.remove(active.playerId());
        setStrikeLocked(player, false);
        clearVictimStrikeLock(player, target, active.targetId());
        stopStrikeAnimation(player);
        stopVictimAnimation(player, target, active.targetId());
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            data.getCooldowns().setCooldown(COOLDOWN_PREFIX + active.techniqueId(), active.cooldownTicks());
            NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(player), player);
        });
    }

    /** The living entity with that UUID in the player's level, or null. */
    private static LivingEntity resolveLiving(ServerPlayer player, UUID targetId) {
        return player.m_9236_().getEntity(targetId) instanceof LivingEntity living ? living : null;
    }

    /** A strike-locked player (its stats' status) can start no strike; entities without DMZ stats are not locked. */
    private static void setStrikeLocked(LivingEntity entity, boolean locked) {
        StatsProvider.get(StatsCapability.INSTANCE, entity).ifPresent(data -> data.getStatus().setStrikeLocked(locked));
    }

    /** The strike's victim (the target, or the entity with its UUID) is strike-locked no more. */
    private static void clearVictimStrikeLock(ServerPlayer player, LivingEntity target, UUID targetId) {
        LivingEntity victim = target != null ? target : resolveLiving(player, targetId);
        if (victim != null) {
            setStrikeLocked(victim, false);
        }
    }

    /** The player's strike animation stops, for it and those tracking it. */
    private static void stopStrikeAnimation(ServerPlayer player) {
        NetworkHandler.sendToTrackingEntityAndSelf(new TriggerAnimationS2C(player.m_20148_(),
                TriggerAnimationS2C.AnimationType.KI_ANIMATION_STOP, 0, -1, ""), player);
    }

    /** A victim player's animation (its reaction to the strike) stops. */
    private static void stopVictimAnimation(ServerPlayer player, LivingEntity target, UUID targetId) {
        LivingEntity victim = target != null ? target : resolveLiving(player, targetId);
        if (victim instanceof ServerPlayer victimPlayer) {
            stopStrikeAnimation(victimPlayer);
        }
    }

    /** One hit of a strike, a strike attack damage; the final one also knocks the target away from the player. */
    private static void applyStrikeDamage(ServerPlayer player, LivingEntity target, double damage, String techniqueId,
                                          boolean isFinalHit) {
        if (target.m_6469_(new DamageSource(MainDamageTypes.STRIKE_ATTACK, player), (float) damage) && isFinalHit) {
            Vec3 away = target.m_20182_().m_82546_(player.m_20182_());
            away = new Vec3(away.f_82479_, 0.0, away.f_82481_);
            if (away.m_82556_() > 1.0E-4) {
                KnockbackHelper.apply(target, away.m_82541_().m_82490_(FINAL_KNOCKBACK).m_82520_(0.0, 0.5, 0.0));
            }
        }
    }

    /** A strike that killed its target gives the player the kill XP, in training points. */
    private static void grantKillXpIfNeeded(ServerPlayer player, LivingEntity target, String techniqueId) {
        if (target == null || target.m_6084_()) {
            return;
        }
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data ->
                data.getResources().setTrainingPoints(data.getResources().getTrainingPoints() + KILL_XP));
    }

    /** The particles of a Deadly Dance, Wolf Fang or Super God Fist hit. */
    private static void spawnParticles(ServerPlayer player, LivingEntity target, ActiveStrike active, boolean finalHit) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        String id = active.techniqueId();
        boolean vegetto = DEADLY_DANCE_VEGETTO.equals(id);
        if (DEADLY_DANCE.equals(id) || vegetto) {
            if (finalHit) {
                spawnDeadlyDanceFinalParticles(level, target, vegetto);
            } else {
                spawnDeadlyDanceHitParticles(level, target, vegetto);
            }
        } else if (WOLF_FANG.equals(id)) {
            if (finalHit) {
                spawnWolfFangFinalParticles(level, target);
            } else {
                spawnWolfFangJab(player, target, active.ticksElapsed() / active.hitIntervalTicks());
            }
        } else if (SUPER_GOD_FIST.equals(id) && finalHit) {
            spawnSuperGodFistImpactParticles(level, target);
        }
    }

    private static void spawnSuperGodFistImpactParticles(ServerLevel level, LivingEntity target) {
        burst(level, MainParticles.PUNCH_PARTICLE.get(), target, 20);
    }

    private static void spawnDeadlyDanceHitParticles(ServerLevel level, LivingEntity target, boolean vegetto) {
        burst(level, MainParticles.SPARKS.get(), target, vegetto ? 8 : 6);
    }

    private static void spawnDeadlyDanceFinalParticles(ServerLevel level, LivingEntity target, boolean vegetto) {
        burst(level, MainParticles.PUNCH_PARTICLE.get(), target, vegetto ? 16 : 12);
    }

    /** A Wolf Fang jab's sparks, more with each beat of the combo. */
    private static void spawnWolfFangJab(ServerPlayer player, LivingEntity target, int beat) {
        if (player.m_9236_() instanceof ServerLevel level) {
            burst(level, MainParticles.SPARKS.get(), target, 2 + beat);
        }
    }

    private static void spawnWolfFangFinalParticles(ServerLevel level, LivingEntity target) {
        burst(level, MainParticles.PUNCH_PARTICLE.get(), target, 10);
    }

    /** Particles at the target's middle. */
    private static void burst(ServerLevel level, ParticleOptions particle, LivingEntity target, int count) {
        level.m_8767_(particle, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                count, 0.3, 0.3, 0.3, 0.1);
    }

    /** Teleports the player in front of the target (where the target looks), facing it when asked. */
    private static void teleportToTargetFront(ServerPlayer player, LivingEntity target, boolean faceTarget) {
        teleportInFront(player, target.m_20182_(), target, faceTarget);
    }

    /** As teleportToTargetFront, in front of the part of the parent that was aimed at. */
    private static void teleportToPartFront(ServerPlayer player, PartEntity<?> part, LivingEntity parent,
                                            boolean faceTarget) {
        teleportInFront(player, part.m_20182_(), parent, faceTarget);
    }

    private static void teleportInFront(ServerPlayer player, Vec3 from, LivingEntity target, boolean faceTarget) {
        Vec3 look = target.m_20154_();
        Vec3 front = from.m_82549_(new Vec3(look.f_82479_, 0.0, look.f_82481_).m_82490_(FRONT_DISTANCE));
        player.f_8906_.m_9774_(front.f_82479_, from.f_82480_, front.f_82481_, player.m_146908_(), player.m_146909_());
        if (faceTarget) {
            player.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_20299_(1.0F));
        }
    }

    /** The spot FRONT_DISTANCE ahead of the player, level with it. */
    private static Vec3 frontOf(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        return player.m_20182_().m_82549_(new Vec3(look.f_82479_, 0.0, look.f_82481_).m_82490_(FRONT_DISTANCE));
    }

    /** A new world starts with no strikes. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        PENDING.clear();
        ACTIVE.clear();
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        PENDING.remove(event.getEntity().m_20148_());
        ACTIVE.remove(event.getEntity().m_20148_());
    }

    /** A strike waiting out its cast time; the target is an entity id (an entity, or a part of one). */
    private record PendingStrike(String techniqueId, int ticksRemaining, int targetEntityId) {
    }

    /** A strike under way. */
    private record ActiveStrike(UUID playerId, UUID targetId, String techniqueId, int ticksElapsed, int durationTicks,
                                double totalDamage, double perHitDamage, double finalDamage, int hitIntervalTicks,
                                int cooldownTicks) {

        ActiveStrike advanced() {
            return new ActiveStrike(playerId, targetId, techniqueId, ticksElapsed + 1, durationTicks, totalDamage,
                    perHitDamage, finalDamage, hitIntervalTicks, cooldownTicks);
        }
    }
}
