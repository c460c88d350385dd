/*
 * Holds a per-player pair of intro flags, both starting false. The mark methods can only set a
 * flag to true. load and copyFrom overwrite both flags, from an NBT tag or from another instance.
 * save writes both flags under the same two keys that load reads.
 */
package com.dalvovo.menu;

import net.minecraft.nbt.CompoundTag;

/**
 * Per-player persistent flags for the one-time toggles and compat introductions.
 */
public class MenuIntroData {
    private boolean hasSeenTogglesIntro = false;
    private boolean hasSeenCompatIntro = false;

    public MenuIntroData() {
    }

    public boolean hasSeenTogglesIntro() {
        return hasSeenTogglesIntro;
    }

    public void markTogglesIntroSeen() {
        this.hasSeenTogglesIntro = true;
    }

    public boolean hasSeenCompatIntro() {
        return hasSeenCompatIntro;
    }

    public void markCompatIntroSeen() {
        this.hasSeenCompatIntro = true;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // These keys must match the ones in load. They are a separate store from the client JSON
        // file, whose keys start in lower case.
        tag.m_128379_("HasSeenTogglesIntro", hasSeenTogglesIntro);
        tag.m_128379_("HasSeenCompatIntro", hasSeenCompatIntro);
        return tag;
    }

    public void load(CompoundTag tag) {
        hasSeenTogglesIntro = tag.m_128471_("HasSeenTogglesIntro");
        hasSeenCompatIntro = tag.m_128471_("HasSeenCompatIntro");
    }

    /**
     * Both fields are copied even when false, so a true flag on this instance can be reset to
     * false.
     */
    public void copyFrom(MenuIntroData other) {
        this.hasSeenTogglesIntro = other.hasSeenTogglesIntro;
        this.hasSeenCompatIntro = other.hasSeenCompatIntro;
    }
}
