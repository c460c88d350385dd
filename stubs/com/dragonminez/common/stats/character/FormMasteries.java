// Stand-in for the type of DMZ's Character.getFormMasteries(): only what this mod calls.
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/** Mastery reached per form, keyed by group and form name; 0 for a form never used. */
public class FormMasteries {

    private final Map<String, Double> masteries = new HashMap<>();

    public FormMasteries() {
    }

    public double getMastery(String group, String form) {
        return this.masteries.getOrDefault(key(group, form), 0.0);
    }

    public void setMastery(String group, String form, double mastery) {
        this.masteries.put(key(group, form), mastery);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, Double> entry : this.masteries.entrySet()) {
            tag.m_128347_(entry.getKey(), entry.getValue());
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        this.masteries.clear();
        for (String key : tag.m_128431_()) {
            this.masteries.put(key, tag.m_128459_(key));
        }
    }

    private static String key(String group, String form) {
        return group + "/" + form;
    }
}
