// Stand-in for DMZ's DBSagasEntity: a saga boss that fights its target in numbered combos, run by ComboManager.
package com.dragonminez.common.init.entities.sagas;

import com.dragonminez.common.init.entities.sagas.helper.ComboManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

/**
 * A saga boss mob. It fights its target in numbered combos, one combo tick per tick of its own while its AI runs; a
 * combo starts only while its global action cooldown is not running, and a combo that stops starts that cooldown.
 */
public class DBSagasEntity extends Mob implements GeoAnimatable {

    /** Ticks after a combo stops before the next may start. */
    private static final int COMBO_COOLDOWN_TICKS = 40;

    private final AnimatableInstanceCache cache = new AnimatableInstanceCache(this);
    private int globalActionCooldown = 0;
    /** -1 when no combo has been started since the last stop. */
    private int comboId = -1;
    private boolean comboing = false;
    private int comboTick = 0;
    private boolean evading = false;
    private int battlePower = 0;

    public DBSagasEntity(Level level) {
        super(level);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /** The boss's attacks play on "attack_controller". */
    @Override
    public void registerControllers(AnimatableManager<?> manager) {
        manager.addController("attack_controller");
    }

    public boolean isComboing() {
        return this.comboing;
    }

    public int getComboId() {
        return this.comboId;
    }

    public void startCombo(int comboId) {
        if (this.globalActionCooldown > 0) {
            return;
        }
        this.comboId = comboId;
        this.comboing = true;
        this.comboTick = 0;
    }

    public void stopCombo() {
        if (this.comboing) {
            this.globalActionCooldown = COMBO_COOLDOWN_TICKS;
        }
        this.comboing = false;
        this.comboId = -1;
    }

    /** tick: moves as a living entity, counts the cooldown down, and runs the next tick of a combo on its target. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.globalActionCooldown > 0) {
            this.globalActionCooldown--;
        }
        if (!this.comboing || m_21525_()) {
            return;
        }
        LivingEntity target = getTarget();
        if (target == null || !target.m_6084_()) {
            stopCombo();
            return;
        }
        ComboManager.tickCombo(this, target, this.comboTick++);
    }

    public void setEvading(boolean evading) {
        this.evading = evading;
    }

    /** The battle power shown for this boss (e.g. by a saga quest's preview). */
    public int getBattlePower() {
        return this.battlePower;
    }

    public void setBattlePower(int battlePower) {
        this.battlePower = battlePower;
    }
}
