// Stand-in for DMZ's StatsData: only what this mod calls.
package com.dragonminez.common.stats;

import com.dragonminez.common.stats.character.Character;
import com.dragonminez.common.stats.character.Resources;
import com.dragonminez.common.stats.character.Status;
import com.dragonminez.common.stats.techniques.Techniques;

import net.minecraft.nbt.CompoundTag;

/** One player's DMZ stats: level, character (forms), resources, status and techniques. */
public class StatsData {

    private int level = 1;
    private final Character character = new Character();
    private final Resources resources = new Resources();
    private final Status status = new Status();
    private final Techniques techniques = new Techniques();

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

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Level", this.level);
        tag.m_128365_("Character", this.character.save());
        tag.m_128365_("Resources", this.resources.save());
        tag.m_128365_("Techniques", this.techniques.save());
        return tag;
    }

    public void load(CompoundTag tag) {
        this.level = tag.m_128441_("Level") ? tag.m_128451_("Level") : 1;
        this.character.load(tag.m_128469_("Character"));
        this.resources.load(tag.m_128469_("Resources"));
        this.techniques.load(tag.m_128469_("Techniques"));
    }

    /** Takes over another instance's saved state (used when a player is cloned). */
    public void copyFrom(StatsData other) {
        this.load(other.save());
    }
}
