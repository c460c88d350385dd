/*
 * Plays a combo clip on a saga entity's GeckoLib attack_controller shortly after punch is called,
 * at triple speed, then later sets the speed back to 1.0. punch queues a Pending holding the combo
 * id. Each END-phase client tick first counts those down, applying the clip and speed when one
 * expires and queuing a speed reset, then counts down the speed resets. The saga is found by UUID
 * among the entities that mc.f_91073_.m_104735_() yields.
 */
package com.dalvovo.strike.client;

import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.helper.DBSagasAnimations;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;

@Mod.EventBusSubscriber(modid = "dalvovo", value = Dist.CLIENT)
public final class StrikeSagaPunchAnimationHandler {

    private static final String CONTROLLER_NAME = "attack_controller";
    private static final int SWING_SYNC_DELAY_TICKS = 2;
    /* Ticks que se mantiene la velocidad x3 tras aplicar el golpe. */
    private static final int SPEED_HOLD_TICKS = 8;

    /**
     * One pending override per saga UUID; a second punch before it applies replaces the combo id
     * and restarts the 2-tick delay.
     */
    private static final Map<UUID, Pending> pendingOverrides = new ConcurrentHashMap<>();

    private static final Map<UUID, Integer> pendingSpeedResets = new ConcurrentHashMap<>();

    private StrikeSagaPunchAnimationHandler() {}

    public static void punch(UUID sagaId, int comboId) {
        pendingOverrides.put(sagaId, new Pending(comboId, SWING_SYNC_DELAY_TICKS));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        if (!pendingOverrides.isEmpty()) {
            pendingOverrides.entrySet().removeIf(entry -> {
                Pending pending = entry.getValue();
                // Pending is decremented in place, so a delay of 2 applies on the second tick
                // after punch.
                pending.ticksLeft--;
                if (pending.ticksLeft > 0) return false;
                applyOverride(entry.getKey(), pending.comboId);
                return true;
            });
        }

        // Runs after the override loop, so a reset queued this tick at 8 is already decremented to
        // 7 here and the speed returns to 1.0 seven ticks later.
        if (!pendingSpeedResets.isEmpty()) {
            pendingSpeedResets.replaceAll((uuid, ticksLeft) -> ticksLeft - 1);
            pendingSpeedResets.entrySet().removeIf(entry -> {
                if (entry.getValue() > 0) return false;
                resetSpeed(entry.getKey());
                return true;
            });
        }
    }

    private static void applyOverride(UUID sagaId, int comboId) {
        DBSagasEntity saga = resolveSaga(sagaId);
        // If the saga or its controller is not found at apply time, no clip is set and no reset is
        // queued.
        if (saga == null) return;

        AnimationController<?> controller = getAttackController(saga);
        if (controller == null) return;

        controller.setAnimation(clipFor(comboId));
        controller.setAnimationSpeed(3.0);
        pendingSpeedResets.put(sagaId, SPEED_HOLD_TICKS);
    }

    private static void resetSpeed(UUID sagaId) {
        DBSagasEntity saga = resolveSaga(sagaId);
        if (saga == null) return;
        AnimationController<?> controller = getAttackController(saga);
        if (controller != null) controller.setAnimationSpeed(1.0);
    }

    private static RawAnimation clipFor(int comboId) {
        // Ids 2 and 3 share the third combo clip, 4 maps to the grab-ki clip, and any id outside 0
        // to 8 falls back to the first combo clip.
        return switch (comboId) {
            case 0 -> DBSagasAnimations.ANIM_COMBO1;
            case 1 -> DBSagasAnimations.ANIM_COMBO2;
            case 2, 3 -> DBSagasAnimations.ANIM_COMBO3;
            case 4 -> DBSagasAnimations.ANIM_GRAB_KI;
            case 5 -> DBSagasAnimations.ANIM_COMBO4;
            case 6 -> DBSagasAnimations.ANIM_COMBO5;
            case 7 -> DBSagasAnimations.ANIM_COMBO6;
            case 8 -> DBSagasAnimations.ANIM_COMBO7;
            default -> DBSagasAnimations.ANIM_COMBO1;
        };
    }

    private static DBSagasEntity resolveSaga(UUID sagaId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;
        // Linear scan over every entity in the client world; returns null when no saga has that
        // UUID.
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (entity instanceof DBSagasEntity saga && saga.m_20148_().equals(sagaId)) return saga;
        }
        return null;
    }

    private static AnimationController<?> getAttackController(DBSagasEntity saga) {
        // A missing cache, manager or controller yields null, which the callers treat as nothing
        // to do.
        AnimatableInstanceCache cache = saga.getAnimatableInstanceCache();
        if (cache == null) return null;
        @SuppressWarnings("unchecked")
        AnimatableManager<GeoAnimatable> manager =
                (AnimatableManager<GeoAnimatable>) cache.getManagerForId(saga.m_19879_());
        if (manager == null) return null;
        return manager.getAnimationControllers().get(CONTROLLER_NAME);
    }

    /**
     * comboId is fixed; only ticksLeft counts down.
     */
    private static final class Pending {
        final int comboId;
        int ticksLeft;

        Pending(int comboId, int ticksLeft) {
            this.comboId = comboId;
            this.ticksLeft = ticksLeft;
        }
    }
}
