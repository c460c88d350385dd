// Stand-in for DMZ's StatsData: only what this mod calls.
package com.dragonminez.common.stats;

import java.util.HashMap;
import java.util.Map;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.character.Character;
import com.dragonminez.common.stats.character.Resources;
import com.dragonminez.common.stats.character.Skills;
import com.dragonminez.common.stats.character.Status;
import com.dragonminez.common.stats.techniques.Techniques;

import net.minecraft.nbt.CompoundTag;

/**
 * One player's DMZ stats: level, character (forms), resources, status, techniques and skills; the total multiplier
 * of each stat (1 unless set) and the battle power, as DMZ last computed them.
 */
public class StatsData {

    private int level = 1;
    private final Character character = new Character();
    private final Resources resources = new Resources();
    private final Status status = new Status();
    private final Techniques techniques = new Techniques();
    private final Skills skills = new Skills();
    private final Map<String, Double> totalMultipliers = new HashMap<>();
    private double battlePower;

    public StatsData() {
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Character getCharacter() {
        return this.character;
    }

    public Resources getResources() {
        return this.resources;
    }

    public Status getStatus() {
        return this.status;
    }

    public Techniques getTechniques() {
        return this.techniques;
    }

    public Skills getSkills() {
        return this.skills;
    }

    /** The stat's total multiplier from forms and effects ("STR", "DEF", ...); 1 unless set. */
    public double getTotalMultiplier(String statName) {
        return this.totalMultipliers.getOrDefault(statName, 1.0);
    }

    public void setTotalMultiplier(String statName, double multiplier) {
        this.totalMultipliers.put(statName, multiplier);
    }

    public double getBattlePowerExact() {
        return this.battlePower;
    }

    public void setBattlePowerExact(double battlePower) {
        this.battlePower = battlePower;
    }

    /** Health drained per second by the active form, in percent of max health; 0 without one. */
    public double getEffectiveHealthDrain() {
        FormConfig.FormData form = this.character.hasActiveForm() ? this.character.getActiveFormData() : null;
        return form != null && form.getHealthDrain() != null ? form.getHealthDrain() : 0.0;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Level", this.level);
        tag.m_128365_("Character", this.character.save());
        tag.m_128365_("Resources", this.resources.save());
        tag.m_128365_("Techniques", this.techniques.save());
        tag.m_128365_("Skills", this.skills.save());
        return tag;
    }

    public void load(CompoundTag tag) {
        this.level = tag.m_128441_("Level") ? tag.m_128451_("Level") : 1;
        this.character.load(tag.m_128469_("Character"));
        this.resources.load(tag.m_128469_("Resources"));
        this.techniques.load(tag.m_128469_("Techniques"));
        this.skills.load(tag.m_128469_("Skills"));
    }

    /** Takes over another instance's saved state (used when a player is cloned). */
    public void copyFrom(StatsData other) {
        this.load(other.save());
    }
}
