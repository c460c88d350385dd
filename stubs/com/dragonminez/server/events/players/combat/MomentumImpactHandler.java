// Stand-in for DMZ's MomentumImpactHandler: the impact an entity knocked into the ground or a wall takes.
package com.dragonminez.server.events.players.combat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A knocked entity takes the impact's damage (through m_6469_) once it lands after being in the air, within 40
 * server ticks of the knock; the host's world is flat ground with no walls, so a wall impact lapses.
 */
@Mod.EventBusSubscriber(modid = "dragonminez")
public final class MomentumImpactHandler {

    private static final int IMPACT_WINDOW_TICKS = 40;

    public enum CollisionImpactType {
        GROUND,
        WALL
    }

    private static final class Impact {
        final CollisionImpactType type;
        final float damage;
        int ticksLeft = IMPACT_WINDOW_TICKS;
        boolean airborne;

        Impact(CollisionImpactType type, float damage) {
            this.type = type;
            this.damage = damage;
        }
    }

    private static final Map<LivingEntity, Impact> IMPACTS = new HashMap<>();

    private MomentumImpactHandler() {
    }

    /** The entity was knocked along the direction; a later impact of the kind deals the damage. */
    public static void registerCollisionImpact(LivingEntity entity, CollisionImpactType type, float damage, Vec3 direction) {
        IMPACTS.put(entity, new Impact(type, damage));
    }

    /** A new world starts with none. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        IMPACTS.clear();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Map<LivingEntity, Float> landed = new HashMap<>();
        IMPACTS.entrySet().removeIf(entry -> {
            LivingEntity entity = entry.getKey();
            Impact impact = entry.getValue();
            if (!entity.m_6084_() || --impact.ticksLeft <= 0) {
                return true;
            }
            if (!entity.m_20096_()) {
                impact.airborne = true;
                return false;
            }
            if (impact.airborne && impact.type == CollisionImpactType.GROUND && impact.damage > 0.0F) {
                landed.put(entity, impact.damage);
            }
            return impact.airborne;
        });
        landed.forEach((entity, damage) -> entity.m_6469_(new DamageSource("dragonminez.impact", null), damage));
    }
}
