// Stand-in for DMZ's ComboManager: the saga bosses' combos, tick by tick; every hit goes through LivingEntity.m_6469_.
package com.dragonminez.common.init.entities.sagas.helper;

import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.server.events.players.combat.KnockbackHelper;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Each combo hits at the boss's attack damage, scaled per move, and stops the combo after its last move. */
public final class ComboManager {

    private ComboManager() {
    }

    /** One tick of the saga's current combo on its target; tick counts from 0 at the combo's start. */
    public static void tickCombo(DBSagasEntity saga, LivingEntity target, int tick) {
        switch (saga.getComboId()) {
            case 1 -> handleChargeAttack(saga, target, tick);
            case 2 -> handleGumPunch(saga, target, tick);
            case 3 -> handleGumExpand(saga, target, tick);
            case 4 -> handleRapidKicks(saga, target, tick);
            default -> handleAirCombo(saga, target, tick);
        }
    }

    /** Three punches that lift the target, 4 ticks apart, then the final blow. */
    public static void handleAirCombo(DBSagasEntity saga, LivingEntity target, int tick) {
        if (tick < 12 && tick % 4 == 0) {
            if (target.m_6469_(source(saga), damage(saga))) {
                KnockbackHelper.apply(target, new Vec3(0.0, 0.4, 0.0));
            }
        } else if (tick == 12) {
            finalBlow(saga, target, damage(saga) * 2.0F, 1.5);
            saga.stopCombo();
        }
    }

    /** Charges for 10 ticks, then one hit at three times the damage. */
    public static void handleChargeAttack(DBSagasEntity saga, LivingEntity target, int tick) {
        if (tick == 10) {
            if (target.m_6469_(source(saga), damage(saga) * 3.0F)) {
                KnockbackHelper.apply(target, away(saga, target, 2.0));
            }
            saga.stopCombo();
        }
    }

    /** A stretching punch from where the boss stands, a close hit, then the final blow. */
    public static void handleGumPunch(DBSagasEntity saga, LivingEntity target, int tick) {
        if (tick == 0) {
            target.m_6469_(source(saga), damage(saga));
        } else if (tick == 6) {
            meleeHit(saga, target, damage(saga), 0.5, 0.2);
        } else if (tick == 12) {
            finalBlow(saga, target, damage(saga) * 2.0F, 1.5);
            saga.stopCombo();
        }
    }

    /** The boss swells for 8 ticks and slams the target at twice the damage. */
    public static void handleGumExpand(DBSagasEntity saga, LivingEntity target, int tick) {
        if (tick == 8) {
            if (target.m_6469_(source(saga), damage(saga) * 2.0F)) {
                KnockbackHelper.apply(target, away(saga, target, 1.0));
            }
            saga.stopCombo();
        }
    }

    /** Five kicks at half damage, 2 ticks apart, then a teleport behind the target and a hit. */
    public static void handleRapidKicks(DBSagasEntity saga, LivingEntity target, int tick) {
        if (tick < 10 && tick % 2 == 0) {
            target.m_6469_(source(saga), damage(saga) * 0.5F);
        } else if (tick == 10) {
            Vec3 behind = target.m_20154_().m_82490_(-1.5);
            teleportAndHit(saga, target, behind, 1.0, damage(saga), MainSounds.TP.get(), 1.0F);
            saga.stopCombo();
        }
    }

    /** The boss appears at the target's position plus the offset (with a sound) and hits it. */
    public static void teleportAndHit(DBSagasEntity saga, LivingEntity target, Vec3 offset, double knockback,
                                      float damage, SoundEvent sound, float pitch) {
        Vec3 at = target.m_20182_().m_82549_(offset);
        saga.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        saga.m_9236_().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.HOSTILE, 1.0F, pitch);
        if (target.m_6469_(source(saga), damage)) {
            KnockbackHelper.apply(target, away(saga, target, knockback));
        }
    }

    /** A close hit that knocks the target away and up. */
    public static void meleeHit(DBSagasEntity saga, LivingEntity target, float damage, double knockback, double lift) {
        if (target.m_6469_(source(saga), damage)) {
            KnockbackHelper.apply(target, away(saga, target, knockback).m_82520_(0.0, lift, 0.0));
        }
    }

    /** The last hit of a combo, knocking the target far away and up. */
    public static void finalBlow(DBSagasEntity saga, LivingEntity target, float damage, double knockback) {
        if (target.m_6469_(source(saga), damage)) {
            KnockbackHelper.apply(target, away(saga, target, knockback).m_82520_(0.0, knockback / 2.0, 0.0));
        }
    }

    private static DamageSource source(DBSagasEntity saga) {
        return new DamageSource("mob", saga);
    }

    private static float damage(DBSagasEntity saga) {
        return (float) saga.m_21133_(Attributes.f_22281_);
    }

    /** A horizontal push from the saga toward and past the target. */
    private static Vec3 away(DBSagasEntity saga, LivingEntity target, double strength) {
        Vec3 push = target.m_20182_().m_82546_(saga.m_20182_());
        push = new Vec3(push.f_82479_, 0.0, push.f_82481_);
        return push.m_82556_() < 1.0E-4 ? Vec3.f_82478_ : push.m_82541_().m_82490_(strength);
    }
}
