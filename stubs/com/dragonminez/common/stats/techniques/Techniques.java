// Stand-in for the type of DMZ's StatsData.getTechniques(): only what this mod calls.
package com.dragonminez.common.stats.techniques;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/** The techniques a player owns, by id, and the one selected. */
public class Techniques {

    private final Map<String, TechniqueData> unlockedTechniques = new LinkedHashMap<>();
    private String selectedTechniqueId;

    public Techniques() {
    }

    public Map<String, TechniqueData> getUnlockedTechniques() {
        return this.unlockedTechniques;
    }

    public void unlockTechnique(TechniqueData technique) {
        this.unlockedTechniques.put(technique.getId(), technique);
    }

    /** Null when nothing is selected or the selected id is not owned. */
    public TechniqueData getSelectedTechnique() {
        return this.selectedTechniqueId != null ? this.unlockedTechniques.get(this.selectedTechniqueId) : null;
    }

    public void setSelectedTechnique(String id) {
        this.selectedTechniqueId = id;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        CompoundTag unlocked = new CompoundTag();
        for (TechniqueData technique : this.unlockedTechniques.values()) {
            CompoundTag entry = technique.save();
            entry.m_128359_("Type", technique instanceof StrikeAttackData ? "strike" : technique instanceof KiAttackData ? "ki" : "technique");
            unlocked.m_128365_(technique.getId(), entry);
        }
        tag.m_128365_("Unlocked", unlocked);
        if (this.selectedTechniqueId != null) {
            tag.m_128359_("Selected", this.selectedTechniqueId);
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        this.unlockedTechniques.clear();
        CompoundTag unlocked = tag.m_128469_("Unlocked");
        for (String id : unlocked.m_128431_()) {
            CompoundTag entry = unlocked.m_128469_(id);
            String type = entry.m_128461_("Type");
            TechniqueData technique = type.equals("strike") ? new StrikeAttackData() : type.equals("ki") ? new KiAttackData() : new TechniqueData();
            technique.load(entry);
            this.unlockedTechniques.put(technique.getId(), technique);
        }
        this.selectedTechniqueId = tag.m_128441_("Selected") ? tag.m_128461_("Selected") : null;
    }
}
