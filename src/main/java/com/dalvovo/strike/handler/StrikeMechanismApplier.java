package com.dalvovo.strike.handler;

import com.dalvovo.strike.registry.StrikeComponentDescriptor;
import com.dragonminez.server.events.players.combat.KnockbackHelper;
import com.dragonminez.server.events.players.combat.MomentumImpactHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Applies a snippet's mechanism-specific knockback to its locked target via {@link KnockbackHelper} and
 * registers a matching wall/ground impact. Mechanisms that need their own handling (STUN and the combo
 * ki steps) throw {@link UnsupportedOperationException} if they ever reach {@link #apply}.
 */
public final class StrikeMechanismApplier {

    /**
     * Minimum squared knockback-vector length worth registering a wall/ground impact for.
     */
    private static final double MIN_DIRECTION_LENGTH_SQ = 1.0E-6;

    private StrikeMechanismApplier() {}

    /**
     * @param attacker the player whose facing direction/position the movement is
     *                 computed from
     * @param target   the step's locked target
     */
    public static void apply(ServerPlayer attacker, LivingEntity target, StrikeComponentDescriptor snippet) {
        apply(attacker, target, snippet, 0.0);
    }

    /**
     * @param damage the hit's damage; 30% of it is passed to
     * {@link MomentumImpactHandler#registerCollisionImpact} as the impact damage
     */
    public static void apply(ServerPlayer attacker, LivingEntity target, StrikeComponentDescriptor snippet, double damage) {
        // Every mechanism needs a case here. STUN and the combo ki mechanisms throw, so callers
        // must branch on getMechanism() first.
        Vec3 knockback = switch (snippet.getMechanism()) {
            case STANDARD -> standard(attacker, snippet);
            case LAUNCH -> launch(snippet);
            case TARGET_DIRECTED -> targetDirected(attacker, target, snippet);
            case TARGET_RELATIVE -> targetRelative(attacker, target, snippet);
            case STUN -> throw new UnsupportedOperationException(
                    "STUN mechanism (" + snippet.getAnimationId()
                    + ") needs technique-specific entity spawning (SPDragonFistEntity/OzaruFistEntity)"
                    + " - check getMechanism() before calling apply(), don't rely on this exception as control flow");
            // Purely cosmetic combo ki-move steps are handled before this method is reached; fail loud
            // rather than applying some unrelated knockback.
            case COMBO_KI_FINISHER, COMBO_KI_PROPELLER -> throw new UnsupportedOperationException(
                    snippet.getMechanism() + " (" + snippet.getAnimationId() + ") is a purely cosmetic"
                    + " combo ki-move step and never gets a StrikeMechanismApplier knockback of its own -"
                    + " CreatedStrikeSequenceHandler.applyHit() branches to applyComboKiFinisher()/"
                    + "applyComboKiPropeller() for these mechanisms BEFORE ever calling this method, exactly"
                    + " like the STUN case above; don't rely on this exception as control flow");
        };
        // The same vector drives both the knockback and the impact registered below.
        KnockbackHelper.apply(target, knockback);
        // Register a wall/ground impact guessed from the knockback direction.
        registerImpact(target, knockback, damage);
    }

    /**
     * Registers a collision impact for this knockback's direction:
     * {@link MomentumImpactHandler.CollisionImpactType#GROUND} if the target is on the ground or the
     * knockback points mainly downward, otherwise {@link MomentumImpactHandler.CollisionImpactType#WALL}.
     */
    private static void registerImpact(LivingEntity target, Vec3 knockback, double damage) {
        // Near-zero knockback registers no impact. A squared threshold of 1e-6 means a length
        // under 0.001, e.g. a launch with zero upward force.
        if (knockback.m_82556_() < MIN_DIRECTION_LENGTH_SQ) {
            return;
        }
        Vec3 dir = knockback.m_82541_();
        // dir has unit length, so y below -0.5 means it points more than 30 degrees below
        // horizontal.
        MomentumImpactHandler.CollisionImpactType impactType = (target.m_20096_() || dir.f_82480_ < -0.5)
                ? MomentumImpactHandler.CollisionImpactType.GROUND : MomentumImpactHandler.CollisionImpactType.WALL;
        // Example: damage 20 gives an impact damage of 6.0. The overload without damage always
        // passes 0.
        MomentumImpactHandler.registerCollisionImpact(target, impactType, (float) (damage * 0.3), dir);
    }

    /** {@code <standard ...>} - along the attacker's look direction, plus upward force. */
    private static Vec3 standard(ServerPlayer attacker, StrikeComponentDescriptor snippet) {
        // Only the x and z of the unit look vector are used, so looking down weakens the
        // horizontal push. With forward force 2, a level look gives 2 and a 60-degree downward
        // look gives 1.
        Vec3 pushDir = attacker.m_20154_().m_82541_();
        return new Vec3(
                pushDir.f_82479_ * snippet.getForwardForce(),
                snippet.getUpwardForce(),
                pushDir.f_82481_ * snippet.getForwardForce());
    }

    /** {@code <launch ...>} - x/z is zero (pure vertical). */
    private static Vec3 launch(StrikeComponentDescriptor snippet) {
        return new Vec3(0, snippet.getUpwardForce(), 0);
    }

    /**
     * {@code <targetDirected ...>} - full-3D directional launch aimed from the attacker toward the
     * target, scaled by the snippet's forward force.
     */
    private static Vec3 targetDirected(
            ServerPlayer attacker, LivingEntity target, StrikeComponentDescriptor snippet) {
        // Falls back to the attacker's m_20154_ when the two positions coincide and the direction
        // comes out near zero.
        Vec3 dir = target.m_20182_().m_82546_(attacker.m_20182_()).m_82541_();
        if (dir.m_82556_() < 1e-6) {
            dir = attacker.m_20154_();
        }
        return dir.m_82490_(snippet.getForwardForce());
    }

    /**
     * {@code <targetRelative ...>} - horizontal push from the attacker toward the target, plus upward
     * force.
     */
    private static Vec3 targetRelative(
            ServerPlayer attacker, LivingEntity target, StrikeComponentDescriptor snippet) {
        // The vertical part of the direction is dropped. A target almost directly above gets
        // little horizontal push, but still the full upward force.
        Vec3 push = target.m_20182_().m_82546_(attacker.m_20182_()).m_82541_();
        return new Vec3(
                push.f_82479_ * snippet.getForwardForce(),
                snippet.getUpwardForce(),
                push.f_82481_ * snippet.getForwardForce());
    }
}
