// Stand-in for DMZ's StrikeAttackHandler: a player's strike attacks on the server, tick by tick.
package com.dragonminez.server.events.players.combat;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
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
 * nearest living one in reach) as pending for its cast time. On each of the player's ticks a pending strike whose
 * cast time is over begins: the player teleports in front of the target. An active strike then lands a hit every
 * hitIntervalTicks and the final hit at durationTicks (Meteor lifts the target a block a hit, Deadly Dance holds it
 * in front of the player), and the technique's cooldown starts. The strike's damage is the player's attack damage
 * times the technique's multiplier, 60% of it spread over the hits and 40% in the final one.
 */
@Mod.EventBusSubscriber(modid = "dragonminez")
public class StrikeAttackHandler {

    private static final double REACH = 10.0;
    private static final double FRONT_DISTANCE = 1.5;
    private static final int DURATION_TICKS = 20;
    private static final int HIT_INTERVAL_TICKS = 5;
    private static final double FINAL_HIT_SHARE = 0.4;
    private static final double FINAL_KNOCKBACK = 1.5;
    private static final String METEOR = "meteor";
    private static final String DEADLY_DANCE = "deadly_dance";

    private static final Map<UUID, PendingStrike> PENDING = new HashMap<>();
    private static final Map<UUID, ActiveStrike> ACTIVE = new HashMap<>();
    private static final Map<UUID, Integer> COOLDOWNS = new HashMap<>();

    private StrikeAttackHandler() {
    }

    /**
     * The player asks to strike (DMZ's strike key; preferredTargetId is the entity it looks at, 0 for none). Nothing
     * happens while a strike is pending, active or cooling down, while the player is strike-locked, without a strike
     * technique selected, or with no target in reach.
     */
    public static void requestStrike(ServerPlayer player, int preferredTargetId) {
        UUID id = player.m_20148_();
        if (PENDING.containsKey(id) || ACTIVE.containsKey(id) || COOLDOWNS.containsKey(id)) {
            return;
        }
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            TechniqueData selected = data.getTechniques().getSelectedTechnique();
            Entity target = findTarget(player, preferredTargetId);
            if (!data.getStatus().isStrikeLocked() && selected instanceof StrikeAttackData strike && target != null) {
                PENDING.put(id, new PendingStrike(strike.getId(), strike.getCastTime(), target.m_19879_()));
            }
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
        COOLDOWNS.computeIfPresent(player.m_20148_(), (id, left) -> left > 1 ? left - 1 : null);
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
        double totalDamage = player.m_21133_(Attributes.f_22281_) * strike.getActualDamageMultiplier();
        int hits = DURATION_TICKS / HIT_INTERVAL_TICKS - 1;
        ACTIVE.put(id, new ActiveStrike(id, target.m_20148_(), strike.getId(), 0, DURATION_TICKS, totalDamage,
                totalDamage * (1.0 - FINAL_HIT_SHARE) / hits, totalDamage * FINAL_HIT_SHARE, HIT_INTERVAL_TICKS,
                strike.getActualCooldown()));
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
            finish(active);
            return;
        }
        active = active.advanced();
        ACTIVE.put(id, active);
        if (active.ticksElapsed() >= active.durationTicks()) {
            finish(active);
            applyStrikeDamage(player, target, active.finalDamage(), active.techniqueId(), true);
        } else if (active.ticksElapsed() % active.hitIntervalTicks() == 0) {
            Vec3 front = frontOf(player);
            if (METEOR.equals(active.techniqueId())) {
                target.m_6034_(front.f_82479_, target.m_20186_() + 1.0, front.f_82481_);
            } else if (DEADLY_DANCE.equals(active.techniqueId())) {
                target.m_6034_(front.f_82479_, player.m_20186_(), front.f_82481_);
            }
            applyStrikeDamage(player, target, active.perHitDamage(), active.techniqueId(), false);
        }
    }

    private static void finish(ActiveStrike active) {
        ACTIVE.remove(active.playerId());
        if (active.cooldownTicks() > 0) {
            COOLDOWNS.put(active.playerId(), active.cooldownTicks());
        }
    }

    /** The living entity with that UUID in the player's level, or null. */
    private static LivingEntity resolveLiving(ServerPlayer player, UUID targetId) {
        return player.m_9236_().getEntity(targetId) instanceof LivingEntity living ? living : null;
    }

    /** One hit of a strike; the final one also knocks the target away from the player. */
    private static void applyStrikeDamage(ServerPlayer player, LivingEntity target, double damage, String techniqueId,
                                          boolean isFinalHit) {
        if (target.m_6469_(new DamageSource("player", player), (float) damage) && isFinalHit) {
            Vec3 away = target.m_20182_().m_82546_(player.m_20182_());
            away = new Vec3(away.f_82479_, 0.0, away.f_82481_);
            if (away.m_82556_() > 1.0E-4) {
                KnockbackHelper.apply(target, away.m_82541_().m_82490_(FINAL_KNOCKBACK).m_82520_(0.0, 0.5, 0.0));
            }
        }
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
        COOLDOWNS.clear();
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
