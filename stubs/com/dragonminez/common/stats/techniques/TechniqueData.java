// Stand-in for DMZ's TechniqueData: only what this mod calls.
package com.dragonminez.common.stats.techniques;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;

/** A technique a player owns: its id, name and author. */
public class TechniqueData {

    private String id = "";
    private String name = "";
    private String author = "";

    public TechniqueData() {
    }

    /** The id of a technique named {@code name} by {@code author}: lower case, blanks as underscores. */
    public static String generateId(String author, String name) {
        return (author + "_" + name).toLowerCase(Locale.ROOT).trim().replaceAll("\\s+", "_");
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", this.id);
        tag.m_128359_("Name", this.name);
        tag.m_128359_("Author", this.author);
        return tag;
    }

    public void load(CompoundTag tag) {
        this.id = tag.m_128461_("Id");
        this.name = tag.m_128461_("Name");
        this.author = tag.m_128461_("Author");
    }
}
