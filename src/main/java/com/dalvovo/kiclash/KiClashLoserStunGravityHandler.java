/*
 * Keeps stunned entities by UUID, each with an expiry counted on a tick counter. The server tick
 * handler raises that counter once per tick, in the END phase. Registration stores the current
 * counter plus the duration and calls m_20242_(true) on the entity. On each later living tick of a
 * registered entity, the handler calls m_20334_ with all zeros and sets f_19864_. Once the counter
 * reaches the expiry, it removes the entry and calls m_20242_(false) instead.
 */
package com.dalvovo.kiclash;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds a Ki Clash loser in place for a fixed number of server ticks: gravity is disabled and
 * velocity is zeroed every tick until the stun expires.
 */
@Mod.EventBusSubscriber(modid = "dalvovo")
public final class KiClashLoserStunGravityHandler {

    private static final Map<UUID, Integer> STUNNED_UNTIL_TICK = new ConcurrentHashMap<>();
    /**
     * There is one counter for the whole server, not one per level, so every expiry is compared
     * against the same clock.
     */
    private static int currentTick = 0;

    /**
     * Example: with the counter at 100 and stunTicks 40, the expiry is 140, so the hold applies
     * while the counter is 100 to 139. With stunTicks 0 the entity is released on its next living
     * tick. Registering again overwrites the earlier expiry.
     */
    public static void registerStunnedLoser(LivingEntity loser, int stunTicks) {
        STUNNED_UNTIL_TICK.put(loser.m_20148_(), currentTick + stunTicks);
        loser.m_20242_(true);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        currentTick++;
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) {
            return;
        }

        UUID id = entity.m_20148_();
        Integer expiry = STUNNED_UNTIL_TICK.get(id);
        if (expiry == null) {
            return;
        }

        // Release happens only when the entity itself ticks here. An entity that no longer ticks
        // keeps its map entry.
        if (currentTick >= expiry) {
            STUNNED_UNTIL_TICK.remove(id);
            entity.m_20242_(false);
            return;
        }

        entity.m_20334_(0.0D, 0.0D, 0.0D);
        entity.f_19864_ = true;
    }
}
