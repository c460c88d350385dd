// Stand-in for DMZ's skills holder: only what this mod calls.
package com.dragonminez.common.stats.character;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/** The level of each skill the player has learned, by skill name (e.g. "kisense", "instant_transmission"). */
public class Skills {

    private final Map<String, Integer> levels = new LinkedHashMap<>();

    public Skills() {
    }

    /** 0 for a skill not learned. */
    public int getSkillLevel(String skill) {
        return this.levels.getOrDefault(skill, 0);
    }

    public void setSkillLevel(String skill, int level) {
        this.levels.put(skill, level);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        this.levels.forEach(tag::m_128405_);
        return tag;
    }

    public void load(CompoundTag tag) {
        this.levels.clear();
        for (String skill : tag.m_128431_()) {
            this.levels.put(skill, tag.m_128451_(skill));
        }
    }
}
