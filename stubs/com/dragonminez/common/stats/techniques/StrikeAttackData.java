// Stand-in for DMZ's StrikeAttackData: only what this mod calls.
package com.dragonminez.common.stats.techniques;

import net.minecraft.nbt.CompoundTag;

/** A strike technique: damage multiplier, animation and cast time. */
public class StrikeAttackData extends TechniqueData {

    private float damageMultiplier = 1.0F;
    private float actualDamageMultiplier = 1.0F;
    private String animationId = "";
    private int castTime;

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

    @Override
    public CompoundTag save() {
        CompoundTag tag = super.save();
        tag.m_128350_("DamageMultiplier", this.damageMultiplier);
        tag.m_128350_("ActualDamageMultiplier", this.actualDamageMultiplier);
        tag.m_128359_("AnimationId", this.animationId);
        tag.m_128405_("CastTime", this.castTime);
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        this.damageMultiplier = tag.m_128457_("DamageMultiplier");
        this.actualDamageMultiplier = tag.m_128457_("ActualDamageMultiplier");
        this.animationId = tag.m_128461_("AnimationId");
        this.castTime = tag.m_128451_("CastTime");
    }
}
