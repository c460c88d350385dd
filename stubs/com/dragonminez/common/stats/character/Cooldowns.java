// Stand-in for DMZ's Cooldowns: only what this mod calls.
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/** Cooldowns by key, in ticks; each counts down one a tick (TickHandler) and is gone at 0. */
public class Cooldowns {

    private final Map<String, Integer> cooldowns = new HashMap<>();

    public Cooldowns() {
    }

    public void setCooldown(String key, int ticks) {
        if (ticks > 0) {
            this.cooldowns.put(key, ticks);
        } else {
            this.cooldowns.remove(key);
        }
    }

    /** The ticks left, 0 when none. */
    public int getCooldown(String key) {
        return this.cooldowns.getOrDefault(key, 0);
    }

    public boolean hasCooldown(String key) {
        return this.cooldowns.containsKey(key);
    }

    /** One tick off every cooldown. */
    public void tick() {
        this.cooldowns.replaceAll((key, left) -> left - 1);
        this.cooldowns.values().removeIf(left -> left <= 0);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        this.cooldowns.forEach(tag::m_128405_);
        return tag;
    }

    public void load(CompoundTag tag) {
        this.cooldowns.clear();
        for (String key : tag.m_128431_()) {
            this.cooldowns.put(key, tag.m_128451_(key));
        }
    }
}
