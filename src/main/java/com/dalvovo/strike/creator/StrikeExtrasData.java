/*
 * Keeps a player's strike extras as a map from technique id to StrikeAttackExtraData, with one
 * entry per id. put replaces any existing entry for the id, and prune drops entries whose ids are
 * not in a given set. save and load convert the whole map to and from a list of entry tags, each
 * holding its id next to the fields StrikeAttackExtraData writes.
 */
package com.dalvovo.strike.creator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class StrikeExtrasData {

    private final Map<String, StrikeAttackExtraData> extras = new HashMap<>();

    public StrikeAttackExtraData get(String techniqueId) {
        // Returns null for an id with no entry.
        return this.extras.get(techniqueId);
    }

    public void put(String techniqueId, StrikeAttackExtraData data) {
        this.extras.put(techniqueId, data);
    }

    public Map<String, StrikeAttackExtraData> getAll() {
        // Returns the live map, so changes made through it alter this data directly.
        return this.extras;
    }

    public void prune(Set<String> validTechniqueIds) {
        this.extras.keySet().removeIf(id -> !validTechniqueIds.contains(id));
    }

    public void copyFrom(StrikeExtrasData other) {
        this.extras.clear();
        // putAll copies references, so both holders share the same StrikeAttackExtraData objects
        // afterward.
        this.extras.putAll(other.extras);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (Map.Entry<String, StrikeAttackExtraData> entry : this.extras.entrySet()) {
            CompoundTag entryTag = entry.getValue().save();
            // The id is added to the tag that the entry's save has just built, so the entry object
            // itself is not changed.
            entryTag.m_128359_("Id", entry.getKey());
            list.add(entryTag);
        }
        tag.m_128365_("Entries", list);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Clearing first makes load replace the current map rather than merge into it.
        this.extras.clear();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("Entries", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entryTag = list.m_128728_(i);
            String id = entryTag.m_128461_("Id");
            // Entries with an empty id are skipped, and when an id repeats, the last entry read
            // wins.
            if (!id.isEmpty()) {
                this.extras.put(id, StrikeAttackExtraData.load(entryTag));
            }
        }
    }
}
