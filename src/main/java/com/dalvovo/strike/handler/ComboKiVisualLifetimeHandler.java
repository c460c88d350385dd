package com.dalvovo.strike.handler;

import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks a fired {@link AbstractKiProjectile} and discards it once its visible tip comes within
 * {@code HIT_DISTANCE} blocks of its locked target, or once a {@code 60}-tick safety timeout lapses
 * (whichever comes first).
 */
@Mod.EventBusSubscriber(modid = "dalvovo")
public final class ComboKiVisualLifetimeHandler {

    /**
     * Compared against effectiveTipPosition, not the projectile origin, so a beam counts as
     * arriving once its tip is within 2 blocks.
     */
    private static final double HIT_DISTANCE = 2.0D;

    /** {@code 60} ticks (3.0s) safety timeout. */
    private static final int TIMEOUT_TICKS = 60;

    /**
     * @param onResolved optional callback, fired once with whether the target was reached
     */
    private record Watch(AbstractKiProjectile projectile, LivingEntity target, int expiryTick,
            Consumer<Boolean> onResolved) {}

    private static final Queue<Watch> WATCHING = new ConcurrentLinkedQueue<>();

    private static int currentTick = 0;

    private ComboKiVisualLifetimeHandler() {}

    public static void register(AbstractKiProjectile projectile, LivingEntity target) {
        register(projectile, target, null);
    }

    /**
     * {@code onResolved} fires exactly once when this visual resolves (true = the target was within
     * {@code HIT_DISTANCE} blocks, false = timed out or the projectile was removed without getting close
     * enough).
     */
    public static void register(AbstractKiProjectile projectile, LivingEntity target, Consumer<Boolean> onResolved) {
        // Example: registered when currentTick is 10, it times out on the tick that raises
        // currentTick to 70.
        WATCHING.add(new Watch(projectile, target, currentTick + TIMEOUT_TICKS, onResolved));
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
            AbstractKiProjectile ki = watch.projectile();
            if (ki.m_213877_()) {
                toRemove.add(watch);
                // The projectile was removed before reaching the target - a miss.
                if (watch.onResolved() != null) {
                    watch.onResolved().accept(false);
                }
                continue;
            }
            // A null or dead target never counts as reached. Such a watch resolves only by timeout
            // or removal, and both report false.
            boolean reachedTarget = watch.target() != null && watch.target().m_6084_()
                    && effectiveTipPosition(ki).m_82554_(watch.target().m_20182_()) <= HIT_DISTANCE;
            boolean timedOut = currentTick >= watch.expiryTick();
            if (reachedTarget || timedOut) {
                // Both reaching the target and timing out discard the projectile here. If both
                // happen on the same tick, the callback receives true.
                ki.m_146870_();
                toRemove.add(watch);
                if (watch.onResolved() != null) {
                    watch.onResolved().accept(reachedTarget);
                }
            }
        }
        // Callbacks run during iteration. The queue's iterator is weakly consistent, so a watch
        // registered from a callback may or may not be visited this same tick.
        WATCHING.removeAll(toRemove);
    }

    /**
     * The world-space point the projectile's visual reaches: projectiles with
     * {@code clashBeamLength <= 0} use their plain {@code m_20182_()} origin, beams extend from it by the
     * beam length along their clash pitch/yaw.
     */
    private static Vec3 effectiveTipPosition(AbstractKiProjectile ki) {
        float len = ki.getClashBeamLength();
        // A zero or negative length falls back to the origin, so non-beam projectiles are measured
        // from their own position.
        if (len <= 0f) {
            return ki.m_20182_();
        }
        // Example: a beam length of 5 puts the tip 5 blocks from the origin along the clash
        // pitch/yaw direction.
        Vec3 dir = Vec3.m_82498_(ki.getClashPitch(), ki.getClashYaw());
        return ki.m_20182_().m_82549_(dir.m_82490_(len));
    }
}
