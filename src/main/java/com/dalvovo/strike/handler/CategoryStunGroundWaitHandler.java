package com.dalvovo.strike.handler;

import com.dragonminez.common.init.MainEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Delays applying the {@code stun} MobEffect to a target until it has landed, so the stun isn't spent in
 * mid-air. Watches are drained each server tick; a 40-tick hard timeout applies the stun anyway so an
 * airborne target can't hold a watch entry forever.
 */
@Mod.EventBusSubscriber(modid = "dalvovo")
public final class CategoryStunGroundWaitHandler {

    /**
     * Counted in this handler's own END-phase server ticks, so after 40 of them the stun is
     * applied even if the target never lands.
     */
    private static final int TIMEOUT_TICKS = 40;

    private record Watch(LivingEntity target, int stunTicks, int expiryTick) {}

    private static final Queue<Watch> WATCHING = new ConcurrentLinkedQueue<>();

    private static int currentTick = 0;

    private CategoryStunGroundWaitHandler() {}

    /** @param stunTicks the stun duration applied once {@code target} has landed or the timeout lapses */
    public static void register(LivingEntity target, int stunTicks) {
        // Example: registered when currentTick is 100, expiry is 140, and the >= check fires on
        // the tick that raises currentTick to 140.
        WATCHING.add(new Watch(target, stunTicks, currentTick + TIMEOUT_TICKS));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        currentTick++;
        if (WATCHING.isEmpty()) {
            return;
        }
        List<Watch> toRemove = new ArrayList<>();
        for (Watch watch : WATCHING) {
            LivingEntity target = watch.target();
            // Entries whose target fails this check are dropped without any stun being applied.
            if (target.m_213877_() || !target.m_6084_()) {
                toRemove.add(watch);
                continue;
            }
            boolean landed = target.m_20096_();
            boolean timedOut = currentTick >= watch.expiryTick();
            if (landed || timedOut) {
                target.m_7292_(new MobEffectInstance(MainEffects.STUN.get(), watch.stunTicks(), 0, false, false, true));
                toRemove.add(watch);
            }
        }
        // Removal happens after the loop. Registering the same entity twice makes two independent
        // entries, and each one applies its own stun.
        WATCHING.removeAll(toRemove);
    }
}
