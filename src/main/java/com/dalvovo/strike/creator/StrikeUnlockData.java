/*
 * Records which origin technique ids a player has used, as a set, so each id counts once however
 * often markUsed is called. copyFrom and replaceAll swap in a whole new set of ids, and save and
 * load store the set as a list of string tags under one key.
 */
package com.dalvovo.strike.creator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class StrikeUnlockData {

    private final Set<String> usedOrigins = new HashSet<>();

    public void markUsed(String originTechniqueId) {
        this.usedOrigins.add(originTechniqueId);
    }

    public boolean hasUsed(String originTechniqueId) {
        return this.usedOrigins.contains(originTechniqueId);
    }

    public Set<String> getUsedOrigins() {
        // Returns an unmodifiable copy, so callers cannot change the stored set through it.
        return Set.copyOf(this.usedOrigins);
    }

    public void copyFrom(StrikeUnlockData other) {
        this.usedOrigins.clear();
        this.usedOrigins.addAll(other.usedOrigins);
    }

    public void replaceAll(Collection<String> origins) {
        // Clears first, so ids absent from origins are forgotten rather than kept.
        this.usedOrigins.clear();
        this.usedOrigins.addAll(origins);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        // The order of a HashSet is not fixed, so the order of the saved list may differ between
        // saves.
        for (String origin : this.usedOrigins) {
            list.add(StringTag.m_129297_(origin));
        }
        tag.m_128365_("UsedOrigins", list);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Clearing first makes load replace the set, not add to it. Duplicate names in the list
        // collapse into one entry.
        this.usedOrigins.clear();
        // 8 = string tag type
        ListTag list = tag.m_128437_("UsedOrigins", 8);
        for (int i = 0; i < list.size(); i++) {
            this.usedOrigins.add(list.m_128778_(i));
        }
    }
}
