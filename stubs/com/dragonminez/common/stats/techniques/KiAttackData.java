// Stand-in for DMZ's KiAttackData: only what this mod calls.
package com.dragonminez.common.stats.techniques;

import net.minecraft.nbt.CompoundTag;

/** A ki technique; its ki type is null until set. */
public class KiAttackData extends TechniqueData {

    public enum KiType {
        WAVE
    }

    public enum SecondaryEffectType {
        NONE,
        DEBUFF
    }

    public enum AffectedStat {
        STR
    }

    private KiType kiType;

    public KiAttackData() {
    }

    public KiType getKiType() {
        return this.kiType;
    }

    public void setKiType(KiType kiType) {
        this.kiType = kiType;
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = super.save();
        if (this.kiType != null) {
            tag.m_128359_("KiType", this.kiType.name());
        }
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        this.kiType = tag.m_128441_("KiType") ? KiType.valueOf(tag.m_128461_("KiType")) : null;
    }
}
