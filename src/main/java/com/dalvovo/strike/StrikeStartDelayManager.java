/*
 * Holds a server-side windup before a strike attack. beginDelay works out a tick count from the
 * selected technique and its extra data. It then either requests the strike at once, or stores a
 * PlayerDelay, plays the charge animation, pins the player in place and starts any cosmetic
 * override. tick() must be called repeatedly: it counts down, re-pins each waiting player and
 * calls requestStrike when the count runs out, while cancelFor drops a pending windup. Before each
 * requestStrike made from here, a one-shot bypass token is added for the player, which isBypassing
 * consumes on read.
 */
package com.dalvovo.strike;

import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.creator.StrikeExtrasData;
import com.dalvovo.strike.handler.StrikeCosmeticOverrideBroadcaster;
import com.dalvovo.strike.registry.StrikeCategory;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.TriggerAnimationS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;
import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class StrikeStartDelayManager {

    /**
     * Animation name sent with the KI_ANIMATION packet when a windup starts.
     */
    private static final String CHARGE_ANIMATION = "base.ki_charge";

    /** Fallback windup si no hay técnica válida. */
    private static final int START_DELAY_TICKS = 15;

    /** Perforación del escudo: +15% máx. de duración al 100% armorPen. */
    private static final double ARMOR_PEN_MAX_BONUS = 0.15;
    /** Ticks extra por cada punto de intensidad × duración del efecto secundario. */
    private static final double SECONDARY_TICKS_WEIGHT = 0.02;

    /** Escala aplicada al wind-up extra. */
    private static final double WINDUP_EXTRA_SCALE = 0.60;

    /**
     * One pending windup per player UUID; a second beginDelay for the same player replaces the
     * earlier entry and its remaining ticks.
     */
    private static final Map<UUID, PlayerDelay> PLAYER_DELAYS = new HashMap<>();
    private static final Set<UUID> PLAYER_BYPASS = ConcurrentHashMap.newKeySet();

    private StrikeStartDelayManager() {}

    /**
     * Removes the token as it reads it, so each add grants a single pass; because it is a set,
     * several adds before one read still grant only one.
     */
    public static boolean isBypassing(UUID id) { return PLAYER_BYPASS.remove(id); }
    public static void bypassNext(UUID id) { PLAYER_BYPASS.add(id); }
    public static boolean isDelaying(UUID id) { return PLAYER_DELAYS.containsKey(id); }

    public static void beginDelay(ServerPlayer player, int preferredTargetId) {
        int delayTicks = resolveDelayTicks(player);
        // FAST_ONE_HIT yields 0, so the strike fires immediately with no freeze or animation; the
        // bypass token is added just before requestStrike, as in tick().
        if (delayTicks <= 0) {
            PLAYER_BYPASS.add(player.m_20148_());
            StrikeAttackHandler.requestStrike(player, preferredTargetId);
            return;
        }
        PLAYER_DELAYS.put(player.m_20148_(),
                new PlayerDelay(player, preferredTargetId, player.m_20182_(), delayTicks));
        playChargeAnimation(player);
        // The position stored as the anchor is the one tick() keeps pinning the player to.
        freeze(player, player.m_20182_());
        startCosmeticOverrideIfCreatedAttack(player);
    }

    private static int resolveDelayTicks(ServerPlayer player) {
        // Lambdas cannot assign a local, so a one-element array carries the result out; it stays
        // at 15 when stats, a StrikeAttackData selection or its extra data are missing.
        int[] result = {START_DELAY_TICKS};
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(stats ->
        {
            TechniqueData selected = stats.getTechniques().getSelectedTechnique();
            if (!(selected instanceof StrikeAttackData strike)) return;
            StrikeExtrasCapability.get(player).ifPresent(extras ->
            {
                StrikeAttackExtraData data = extras.get(strike.getId());
                if (data == null) return;
                StrikeCategory cat = data.getCategory();
                if (cat == StrikeCategory.FAST_ONE_HIT) { result[0] = 0; return; }

                // armorPen is read as a percentage and clamped to [0,1], e.g. 150 becomes 1.0 and
                // -20 becomes 0.0.
                double armorPen = Math.min(1.0, Math.max(0.0, data.getArmorPen() / 100.0));
                // Only the part above the base 15 ticks counts as extra: with multiplier 2.0 and
                // armorPen 50, 15*2.0*1.075-15 = 17.25; a multiplier below 1 makes this negative
                // and shortens the windup.
                double variableDelay = START_DELAY_TICKS * strike.getActualDamageMultiplier()
                        * (1.0 + armorPen * ARMOR_PEN_MAX_BONUS) - START_DELAY_TICKS;
                variableDelay += data.getSecondaryIntensity() * data.getSecondaryDuration()
                        * SECONDARY_TICKS_WEIGHT;
                if (cat == StrikeCategory.ONE_HIT) variableDelay += cat.getStunTicks() / 2.0;

                // Continuing the example with intensity 10 and duration 40 (adding 8): 15 +
                // 25.25*0.6 = 30.15, rounded to 30 ticks; multiplier 0.5 with no extras gives 15 -
                // 4.5 = 10.5, rounded to 11.
                double totalDelay = START_DELAY_TICKS + variableDelay * WINDUP_EXTRA_SCALE;
                result[0] = (int) Math.round(totalDelay);
            });
        });
        return result[0];
    }

    /** Solo ataques creados: registra el overlay cosmético mientras dura el windup. */
    private static void startCosmeticOverrideIfCreatedAttack(ServerPlayer player) {
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(stats ->
        {
            TechniqueData selected = stats.getTechniques().getSelectedTechnique();
            if (!(selected instanceof StrikeAttackData strike)) return;
            StrikeExtrasCapability.get(player).ifPresent(extras ->
            {
                StrikeAttackExtraData data = extras.get(strike.getId());
                // Nothing is broadcast when the attack has no extra data or no snippet animation
                // ids.
                if (data == null || data.getSnippetAnimationIds().isEmpty()) return;
                StrikeCosmeticOverrideBroadcaster.start(player, data);
            });
        });
    }

    public static void tick() {
        if (PLAYER_DELAYS.isEmpty()) return;
        List<PlayerDelay> ready = new ArrayList<>();
        // An explicit iterator lets finished or dropped entries be removed mid-loop without a
        // ConcurrentModificationException.
        for (var it = PLAYER_DELAYS.entrySet().iterator(); it.hasNext(); ) {
            PlayerDelay delay = it.next().getValue();
            ServerPlayer player = delay.player;
            // When m_6084_ returns false, the windup is dropped with its cosmetic override
            // cleared, and no strike is requested.
            if (!player.m_6084_()) {
                it.remove();
                StrikeCosmeticOverrideBroadcaster.clear(player);
                continue;
            }
            freeze(player, delay.anchor);
            // The decrement comes before the check, so a delay of 15 fires on the 15th tick() call
            // after beginDelay.
            delay.ticksRemaining--;
            if (delay.ticksRemaining <= 0) {
                it.remove();
                restoreVisuals(delay);
                ready.add(delay);
            }
        }
        // Strikes are requested only after the loop, so the map's iterator is no longer in use if
        // requestStrike leads back into this class.
        for (PlayerDelay delay : ready) {
            PLAYER_BYPASS.add(delay.player.m_20148_());
            StrikeAttackHandler.requestStrike(delay.player, delay.preferredTargetId);
        }
    }

    /** Cancela el windup y detiene la animación de carga. */
    public static void cancelFor(UUID id) {
        PlayerDelay delay = PLAYER_DELAYS.remove(id);
        // Also drops any unconsumed bypass token, even when no windup was pending.
        PLAYER_BYPASS.remove(id);
        if (delay != null) {
            restoreVisuals(delay);
            StrikeCosmeticOverrideBroadcaster.clear(delay.player);
        }
    }

    private static void restoreVisuals(PlayerDelay delay) {
        NetworkHandler.sendToTrackingEntityAndSelf(new TriggerAnimationS2C(
                delay.player.m_20148_(), TriggerAnimationS2C.AnimationType.KI_ANIMATION_STOP, 0), delay.player);
    }

    private static void playChargeAnimation(ServerPlayer player) {
        NetworkHandler.sendToTrackingEntityAndSelf(new TriggerAnimationS2C(player.m_20148_(),
                TriggerAnimationS2C.AnimationType.KI_ANIMATION, 1, player.m_19879_(), CHARGE_ANIMATION), player);
    }

    /**
     * Re-applied every tick from the stored anchor rather than the current position, so any
     * movement between ticks is undone.
     */
    private static void freeze(ServerPlayer player, Vec3 anchor) {
        player.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
        player.m_20256_(Vec3.f_82478_);
        player.f_19812_ = true;
        player.f_19789_ = 0;
    }

    /**
     * State of one windup; only ticksRemaining changes, decremented by tick().
     */
    private static final class PlayerDelay {
        final ServerPlayer player;
        final int preferredTargetId;
        final Vec3 anchor;
        int ticksRemaining;

        PlayerDelay(ServerPlayer player, int preferredTargetId, Vec3 anchor, int ticksRemaining) {
            this.player = player;
            this.preferredTargetId = preferredTargetId;
            this.anchor = anchor;
            this.ticksRemaining = ticksRemaining;
        }
    }
}
