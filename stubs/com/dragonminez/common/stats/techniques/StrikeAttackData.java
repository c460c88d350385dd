// Stand-in for DMZ's StrikeAttackData: only what this mod calls.
package com.dragonminez.common.stats.techniques;

import com.dragonminez.common.stats.StatsData;

import net.minecraft.nbt.CompoundTag;

/**
 * A strike technique: damage multiplier, animation, cast time, duration, ki cost and cooldown. Each cooldown level
 * takes 5% off the cooldown, down to half of it.
 */
public class StrikeAttackData extends TechniqueData {

    private float damageMultiplier = 1.0F;
    private float actualDamageMultiplier = 1.0F;
    private String animationId = "";
    private int castTime;
    private int durationTicks = 20;
    private int cost;
    private int cooldown;
    private int cooldownLevel;

    public StrikeAttackData() {
    }

    public float getDamageMultiplier() {
        return this.damageMultiplier;
    }

    public void setDamageMultiplier(float damageMultiplier) {
        this.damageMultiplier = damageMultiplier;
    }

    /** The multiplier in effect, as of the last applyConfigDefaults. */
    public float getActualDamageMultiplier() {
        return this.actualDamageMultiplier;
    }

    /** Derives the values in effect from the ones set. */
    public void applyConfigDefaults() {
        this.actualDamageMultiplier = this.damageMultiplier;
    }

    public String getAnimationId() {
        return this.animationId;
    }

    public void setAnimationId(String animationId) {
        this.animationId = animationId;
    }

    public int getCastTime() {
        return this.castTime;
    }

    public void setCastTime(int castTime) {
        this.castTime = castTime;
    }

    /** How long the strike lasts once it begins, in ticks. */
    public int getDurationTicks() {
        return this.durationTicks;
    }

    public void setDurationTicks(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    /** The ki this player pays for the strike: its cost. */
    public double getCalculatedCost(StatsData statsData) {
        return this.cost;
    }

    /** The cooldown before the next strike, in ticks, before the level's reduction. */
    public int getCooldown() {
        return this.cooldown;
    }

    public void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public int getCooldownLevel() {
        return this.cooldownLevel;
    }

    /** The share of the cooldown left at the given level: 1 at level 0, 5% less each level, at least 0.5. */
    public float getReductionLevelMultiplier(int level) {
        return Math.max(0.5F, 1.0F - 0.05F * level);
    }

    /** The cooldown in effect, in ticks: the cooldown less its level's reduction. */
    public int getActualCooldown() {
        return Math.round(this.cooldown * getReductionLevelMultiplier(this.cooldownLevel));
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = super.save();
        tag.m_128350_("DamageMultiplier", this.damageMultiplier);
        tag.m_128350_("ActualDamageMultiplier", this.actualDamageMultiplier);
        tag.m_128359_("AnimationId", this.animationId);
        tag.m_128405_("CastTime", this.castTime);
        tag.m_128405_("DurationTicks", this.durationTicks);
        tag.m_128405_("Cost", this.cost);
        tag.m_128405_("Cooldown", this.cooldown);
        tag.m_128405_("CooldownLevel", this.cooldownLevel);
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        this.damageMultiplier = tag.m_128457_("DamageMultiplier");
        this.actualDamageMultiplier = tag.m_128457_("ActualDamageMultiplier");
        this.animationId = tag.m_128461_("AnimationId");
        this.castTime = tag.m_128451_("CastTime");
        this.durationTicks = tag.m_128451_("DurationTicks");
        this.cost = tag.m_128451_("Cost");
        this.cooldown = tag.m_128451_("Cooldown");
        this.cooldownLevel = tag.m_128451_("CooldownLevel");
    }
}
