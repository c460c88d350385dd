// Stand-in for DMZ's DBSagasEntity: only what this mod calls.
package com.dragonminez.common.init.entities.sagas;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;

/**
 * A saga boss mob. It fights in numbered combos; a combo starts only while its global action
 * cooldown is not running.
 */
public class DBSagasEntity extends Mob implements GeoAnimatable {

    private final AnimatableInstanceCache cache = new AnimatableInstanceCache(this);
    private int globalActionCooldown = 0;
    /** -1 when no combo has been started since the last stop. */
    private int comboId = -1;
    private boolean comboing = false;
    private boolean evading = false;
    private int battlePower = 0;

    public DBSagasEntity(Level level) {
        super(level);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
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
    }

    public void stopCombo() {
        this.comboing = false;
        this.comboId = -1;
    }

    public boolean isEvading() {
        return this.evading;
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
