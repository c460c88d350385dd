/*
 * Holds the extra settings of one created strike move beyond its base ki attack data: armor
 * penetration, three colours with their aura and outline toggles, a secondary effect, snippet
 * animation ids, a category and a combo link. For the enum, list and combo id fields, the setters
 * swap null for a fixed default, so readers need no null checks there; affectedStat alone may stay
 * null. save writes every field to a new CompoundTag under a fixed key, and load builds a fresh
 * instance from such a tag. Names that match no enum constant come back as those same defaults, so
 * the keys in save and load must stay in step.
 */
package com.dalvovo.strike.creator;

import com.dalvovo.strike.registry.ComboKiMoveRole;
import com.dalvovo.strike.registry.StrikeCategory;
import com.dragonminez.common.stats.techniques.KiAttackData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class StrikeAttackExtraData {

    private int armorPen;
    private int colorInterior;
    private int colorExterior;
    private int colorOutline;
    private boolean auraCoreEnabled = false;
    private boolean auraBorderEnabled = false;
    private boolean outlineEnabled = false;
    /**
     * Never null through the initializer, the setter or load, because save calls name() on it
     * directly.
     */
    private KiAttackData.SecondaryEffectType secondaryEffectType = KiAttackData.SecondaryEffectType.NONE;
    /**
     * Null means no stat is chosen. save writes it as an empty string, and load reads an empty
     * string back as null.
     */
    private KiAttackData.AffectedStat affectedStat;
    private int secondaryIntensity;
    private int secondaryDuration;
    // Animation ids of this move's snippets; empty when the move has none.
    private List<String> snippetAnimationIds = Collections.emptyList();
    // The category assigned to this move.
    private StrikeCategory category = StrikeCategory.METEOR;
    // This move's role in a Combo Ki pair, linked by comboKiMoveId. NONE for a move not part of a combo.
    private ComboKiMoveRole comboKiMoveRole = ComboKiMoveRole.NONE;
    // Id shared by the moves of one combo; empty by default.
    private String comboKiMoveId = "";

    /**
     * Returns the stored list itself, which cannot be modified: the setter and load only store
     * List.copyOf results or the shared empty list.
     */
    public List<String> getSnippetAnimationIds() { return this.snippetAnimationIds; }

    public void setSnippetAnimationIds(List<String> snippetAnimationIds) {
        // Null becomes the empty list. Otherwise List.copyOf takes an unmodifiable snapshot, so
        // later changes to the caller's list do not reach this object, and a null element makes it
        // throw.
        this.snippetAnimationIds = snippetAnimationIds == null ? Collections.emptyList() : List.copyOf(snippetAnimationIds);
    }

    public StrikeCategory getCategory() { return this.category; }

    /**
     * A null category falls back to METEOR, the same default load uses for an unknown name.
     */
    public void setCategory(StrikeCategory category) { this.category = category != null ? category : StrikeCategory.METEOR; }

    public ComboKiMoveRole getComboKiMoveRole() { return this.comboKiMoveRole; }

    public void setComboKiMoveRole(ComboKiMoveRole comboKiMoveRole) {
        this.comboKiMoveRole = comboKiMoveRole != null ? comboKiMoveRole : ComboKiMoveRole.NONE;
    }

    public String getComboKiMoveId() { return this.comboKiMoveId; }

    /**
     * Null is stored as an empty string, which keeps save able to write the id without a check.
     */
    public void setComboKiMoveId(String comboKiMoveId) { this.comboKiMoveId = comboKiMoveId == null ? "" : comboKiMoveId; }

    public int getArmorPen() { return this.armorPen; }

    public void setArmorPen(int armorPen) { this.armorPen = armorPen; }

    public int getColorInterior() { return this.colorInterior; }

    public void setColorInterior(int colorInterior) { this.colorInterior = colorInterior; }

    public int getColorExterior() { return this.colorExterior; }

    public void setColorExterior(int colorExterior) { this.colorExterior = colorExterior; }

    public int getColorOutline() { return this.colorOutline; }

    public void setColorOutline(int colorOutline) { this.colorOutline = colorOutline; }

    public boolean isAuraCoreEnabled() { return this.auraCoreEnabled; }

    public void setAuraCoreEnabled(boolean auraCoreEnabled) { this.auraCoreEnabled = auraCoreEnabled; }

    public boolean isAuraBorderEnabled() { return this.auraBorderEnabled; }

    public void setAuraBorderEnabled(boolean auraBorderEnabled) { this.auraBorderEnabled = auraBorderEnabled; }

    public boolean isOutlineEnabled() { return this.outlineEnabled; }

    public void setOutlineEnabled(boolean outlineEnabled) { this.outlineEnabled = outlineEnabled; }

    public KiAttackData.SecondaryEffectType getSecondaryEffectType() { return this.secondaryEffectType; }

    public void setSecondaryEffectType(KiAttackData.SecondaryEffectType value) {
        this.secondaryEffectType = value != null ? value : KiAttackData.SecondaryEffectType.NONE;
    }

    public KiAttackData.AffectedStat getAffectedStat() { return this.affectedStat; }

    public void setAffectedStat(KiAttackData.AffectedStat affectedStat) { this.affectedStat = affectedStat; }

    public int getSecondaryIntensity() { return this.secondaryIntensity; }

    public void setSecondaryIntensity(int secondaryIntensity) { this.secondaryIntensity = secondaryIntensity; }

    public int getSecondaryDuration() { return this.secondaryDuration; }

    public void setSecondaryDuration(int secondaryDuration) { this.secondaryDuration = secondaryDuration; }

    /**
     * Builds a new tag on each call. Every key written here must match the key read in load.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();

        tag.m_128405_("ArmorPen", this.armorPen);
        tag.m_128405_("ColorInterior", this.colorInterior);
        tag.m_128405_("ColorExterior", this.colorExterior);
        tag.m_128405_("ColorOutline", this.colorOutline);
        tag.m_128379_("AuraCoreEnabled", this.auraCoreEnabled);
        tag.m_128379_("AuraBorderEnabled", this.auraBorderEnabled);
        tag.m_128379_("OutlineEnabled", this.outlineEnabled);
        tag.m_128359_("SecondaryEffectType", this.secondaryEffectType.name());
        // A missing stat is written as an empty string so that load can tell it apart from a real
        // name.
        tag.m_128359_("AffectedStat", this.affectedStat != null ? this.affectedStat.name() : "");
        tag.m_128405_("SecondaryIntensity", this.secondaryIntensity);
        tag.m_128405_("SecondaryDuration", this.secondaryDuration);

        // Ids are appended in list order, so load restores them in the same order.
        ListTag snippetList = new ListTag();
        for (String animationId : this.snippetAnimationIds) {
            snippetList.add(StringTag.m_129297_(animationId));
        }
        tag.m_128365_("Snippets", snippetList);
        // Enums are stored by constant name. Renaming a constant makes older tags load the default
        // instead.
        tag.m_128359_("Category", this.category.name());
        tag.m_128359_("ComboKiMoveRole", this.comboKiMoveRole.name());
        tag.m_128359_("ComboKiMoveId", this.comboKiMoveId);

        return tag;
    }

    /**
     * Fields are assigned directly, bypassing the setters, so the null defaults the setters give
     * are reproduced here through parseEnumOrDefault.
     */
    public static StrikeAttackExtraData load(CompoundTag tag) {
        StrikeAttackExtraData data = new StrikeAttackExtraData();

        data.armorPen = tag.m_128451_("ArmorPen");
        data.colorInterior = tag.m_128451_("ColorInterior");
        data.colorExterior = tag.m_128451_("ColorExterior");
        data.colorOutline = tag.m_128451_("ColorOutline");
        data.auraCoreEnabled = tag.m_128471_("AuraCoreEnabled");
        data.auraBorderEnabled = tag.m_128471_("AuraBorderEnabled");
        data.outlineEnabled = tag.m_128471_("OutlineEnabled");
        data.secondaryEffectType = parseEnumOrDefault(KiAttackData.SecondaryEffectType.class,
                tag.m_128461_("SecondaryEffectType"), KiAttackData.SecondaryEffectType.NONE);

        String affected = tag.m_128461_("AffectedStat");
        // An empty string gives null without parsing. A name that matches no constant also gives
        // null, through the null fallback.
        data.affectedStat = affected.isEmpty() ? null : parseEnumOrDefault(KiAttackData.AffectedStat.class, affected, null);
        data.secondaryIntensity = tag.m_128451_("SecondaryIntensity");
        data.secondaryDuration = tag.m_128451_("SecondaryDuration");

        // 8 = string tag type
        ListTag snippetList = tag.m_128437_("Snippets", 8);
        List<String> snippets = new ArrayList<>(snippetList.size());
        for (int i = 0; i < snippetList.size(); i++) {
            snippets.add(snippetList.m_128778_(i));
        }
        // Stored as an unmodifiable copy, the same form the setter keeps.
        data.snippetAnimationIds = List.copyOf(snippets);
        data.category = parseEnumOrDefault(StrikeCategory.class, tag.m_128461_("Category"), StrikeCategory.METEOR);
        data.comboKiMoveRole = parseEnumOrDefault(ComboKiMoveRole.class, tag.m_128461_("ComboKiMoveRole"), ComboKiMoveRole.NONE);
        data.comboKiMoveId = tag.m_128461_("ComboKiMoveId");

        return data;
    }

    /**
     * Returns the constant whose name equals name exactly, case included. Enum.valueOf throws
     * IllegalArgumentException for an unknown name and NullPointerException for a null one, and
     * both yield fallback. Example: "meteor" does not match METEOR, so StrikeCategory parsing
     * returns the fallback.
     */
    private static <T extends Enum<T>> T parseEnumOrDefault(Class<T> type, String name, T fallback) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return fallback;
        }
    }
}
