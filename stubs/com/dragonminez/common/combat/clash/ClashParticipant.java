// Stand-in for DMZ's ClashParticipant: one side of a beam clash, its owner, ki attack and the burst its presses add.
package com.dragonminez.common.combat.clash;

import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ClashParticipant {

    /** The burst one well-timed press adds. */
    public static final float BURST_PER_PRESS = 0.2F;
    /** What is left of the burst after each clash tick. */
    private static final float BURST_DECAY = 0.9F;

    private final LivingEntity owner;
    private final AbstractKiProjectile projectile;
    private float burst;

    public ClashParticipant(LivingEntity owner, AbstractKiProjectile projectile) {
        this.owner = owner;
        this.projectile = projectile;
    }

    public LivingEntity owner() {
        return owner;
    }

    public AbstractKiProjectile projectile() {
        return projectile;
    }

    /** An NPC side: its owner is not a player. */
    public boolean isNpc() {
        return !(owner instanceof Player);
    }

    /** The power of this side's ki attack: its damage. */
    public double statPower() {
        return projectile.getKiDamage();
    }

    public float burst() {
        return burst;
    }

    /** The player pressed the clash key. */
    public void registerPlayerPress() {
        addBurst(BURST_PER_PRESS);
    }

    private void addBurst(float amount) {
        this.burst += amount;
    }

    /** How hard this side pushes now: its power raised by its burst. */
    float push() {
        return (float) statPower() * (1.0F + burst);
    }

    void decayBurst() {
        this.burst *= BURST_DECAY;
    }
}
