// Stand-in for DMZ's Resources: only what this mod calls.
package com.dragonminez.common.stats.character;

import net.minecraft.nbt.CompoundTag;

/** The player's spendable resources: training points, the Power Release percentage, ki (energy), stamina and poise. */
public class Resources {

    private int trainingPoints;
    private int powerRelease;
    private float currentEnergy;
    private float currentStamina;
    private float currentPoise;

    public Resources() {
    }

    public int getTrainingPoints() {
        return this.trainingPoints;
    }

    public void setTrainingPoints(int trainingPoints) {
        this.trainingPoints = trainingPoints;
    }

    public void removeTrainingPoints(int amount) {
        this.trainingPoints = Math.max(0, this.trainingPoints - amount);
    }

    /** 0 to 100. */
    public int getPowerRelease() {
        return this.powerRelease;
    }

    public void setPowerRelease(int powerRelease) {
        this.powerRelease = powerRelease;
    }

    public float getCurrentEnergy() {
        return this.currentEnergy;
    }

    public void setCurrentEnergy(float currentEnergy) {
        this.currentEnergy = currentEnergy;
    }

    public float getCurrentStamina() {
        return this.currentStamina;
    }

    public void setCurrentStamina(float currentStamina) {
        this.currentStamina = currentStamina;
    }

    public float getCurrentPoise() {
        return this.currentPoise;
    }

    public void setCurrentPoise(float currentPoise) {
        this.currentPoise = currentPoise;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("TrainingPoints", this.trainingPoints);
        tag.m_128405_("PowerRelease", this.powerRelease);
        return tag;
    }

    public void load(CompoundTag tag) {
        this.trainingPoints = tag.m_128451_("TrainingPoints");
        this.powerRelease = tag.m_128451_("PowerRelease");
    }
}
