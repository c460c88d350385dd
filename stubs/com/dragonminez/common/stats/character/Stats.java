// Stand-in for DMZ's Stats: the points a character has trained into each stat.
package com.dragonminez.common.stats.character;

import net.minecraft.nbt.CompoundTag;

/**
 * STR strength, SKP strike power, DEF resistance, VIT vitality, PWR ki power and ENE energy; every stat starts
 * at 0 and grows with the training points spent on it.
 */
public class Stats {

    private int strength;
    private int strikePower;
    private int resistance;
    private int vitality;
    private int kiPower;
    private int energy;

    public Stats() {
    }

    public int getStrength() {
        return this.strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getStrikePower() {
        return this.strikePower;
    }

    public void setStrikePower(int strikePower) {
        this.strikePower = strikePower;
    }

    public int getResistance() {
        return this.resistance;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    public int getVitality() {
        return this.vitality;
    }

    public void setVitality(int vitality) {
        this.vitality = vitality;
    }

    public int getKiPower() {
        return this.kiPower;
    }

    public void setKiPower(int kiPower) {
        this.kiPower = kiPower;
    }

    public int getEnergy() {
        return this.energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    /** Takes every point out of every stat; returns how many points they held. */
    public int resetAll() {
        int points = this.strength + this.strikePower + this.resistance + this.vitality + this.kiPower + this.energy;
        this.strength = 0;
        this.strikePower = 0;
        this.resistance = 0;
        this.vitality = 0;
        this.kiPower = 0;
        this.energy = 0;
        return points;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("STR", this.strength);
        tag.m_128405_("SKP", this.strikePower);
        tag.m_128405_("DEF", this.resistance);
        tag.m_128405_("VIT", this.vitality);
        tag.m_128405_("PWR", this.kiPower);
        tag.m_128405_("ENE", this.energy);
        return tag;
    }

    public void load(CompoundTag tag) {
        this.strength = tag.m_128451_("STR");
        this.strikePower = tag.m_128451_("SKP");
        this.resistance = tag.m_128451_("DEF");
        this.vitality = tag.m_128451_("VIT");
        this.kiPower = tag.m_128451_("PWR");
        this.energy = tag.m_128451_("ENE");
    }
}
