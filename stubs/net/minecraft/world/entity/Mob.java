// Stand-in for Minecraft's Mob: a living entity whose AI can be switched off, with the target its AI fights.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {

    private boolean noAi;
    private LivingEntity target;

    public Mob(Level level) {
        super(level);
    }

    public boolean m_21525_() {
        return noAi;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** The entity this mob fights, or null. */
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
