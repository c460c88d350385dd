// Stand-in for DMZ's BeamClash: two ki attacks pushing against each other tick by tick until one side wins.
package com.dragonminez.common.combat.clash;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class BeamClash {

    public enum Result {
        RUNNING, A_WINS, B_WINS
    }

    private final ClashParticipant a;
    private final ClashParticipant b;
    private int ticks;
    /** Where the clash point stands: 0.5 even, 1 pushed onto B (A wins), 0 pushed onto A (B wins). */
    private float advantage = 0.5F;

    public BeamClash(ClashParticipant a, ClashParticipant b) {
        this.a = a;
        this.b = b;
    }

    public ClashParticipant a() {
        return a;
    }

    public ClashParticipant b() {
        return b;
    }

    public int ticks() {
        return ticks;
    }

    public float advantage() {
        return advantage;
    }

    /**
     * One clash tick: A's share of the total push drifts the clash point, the bursts fade. A side pushed all the way
     * loses; when the clash has run its 600 ticks the side the point stands toward wins.
     */
    public Result tick() {
        float strengthA = a.push() / (a.push() + b.push());
        this.advantage += (strengthA - 0.5F) * 0.005F;
        a.decayBurst();
        b.decayBurst();
        this.ticks++;
        if (advantage >= 1.0F) {
            return Result.A_WINS;
        }
        if (advantage <= 0.0F) {
            return Result.B_WINS;
        }
        if (ticks >= 600) {
            return advantage >= 0.5F ? Result.A_WINS : Result.B_WINS;
        }
        return Result.RUNNING;
    }

    /** The winner's ki attack goes through: the loser takes its damage and is knocked away; both attacks end. */
    public void resolve(Result result) {
        if (result == Result.RUNNING) {
            return;
        }
        ClashParticipant winner = result == Result.A_WINS ? a : b;
        ClashParticipant loser = result == Result.A_WINS ? b : a;
        LivingEntity hit = loser.owner();
        hit.m_21153_(hit.m_21223_() - winner.projectile().getKiDamage());
        Vec3 away = hit.m_20182_().m_82546_(winner.owner().m_20182_()).m_82541_();
        hit.m_20256_(away.m_82520_(0.0, 0.4, 0.0));
        hit.f_19864_ = true;
        a.projectile().m_146870_();
        b.projectile().m_146870_();
    }
}
