// Stand-in for DMZ's Character: only what this mod calls.
package com.dragonminez.common.stats.character;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.events.DMZEvent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;

/**
 * The player's active transformation: a base form and a stack form, each named by group and
 * form, with the mastery reached in every form.
 */
public class Character {

    private String race;
    private String activeFormGroup;
    private String activeForm;
    private String activeStackFormGroup;
    private String activeStackForm;
    private final FormMasteries formMasteries = new FormMasteries();
    private final FormMasteries stackFormMasteries = new FormMasteries();

    public Character() {
    }

    /** The character's race, e.g. "saiyan" or "android"; null before one is picked (kept in memory only here). */
    public String getRace() {
        return this.race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public boolean hasActiveForm() {
        return this.activeForm != null && !this.activeForm.isEmpty();
    }

    public boolean hasActiveStackForm() {
        return this.activeStackForm != null && !this.activeStackForm.isEmpty();
    }

    public String getActiveFormGroup() {
        return this.activeFormGroup;
    }

    public String getActiveForm() {
        return this.activeForm;
    }

    public String getActiveStackFormGroup() {
        return this.activeStackFormGroup;
    }

    public String getActiveStackForm() {
        return this.activeStackForm;
    }

    public void setActiveForm(String group, String form) {
        this.activeFormGroup = group;
        this.activeForm = form;
    }

    public void setActiveStackForm(String group, String form) {
        this.activeStackFormGroup = group;
        this.activeStackForm = form;
    }

    /** The configured data of the active base form, or null when there is none. */
    public FormConfig.FormData getActiveFormData() {
        return hasActiveForm() ? FormConfig.getForm(this.activeFormGroup, this.activeForm) : null;
    }

    /** The configured data of the active stack form, or null when there is none. */
    public FormConfig.FormData getActiveStackFormData() {
        return hasActiveStackForm() ? FormConfig.getForm(this.activeStackFormGroup, this.activeStackForm) : null;
    }

    public FormMasteries getFormMasteries() {
        return this.formMasteries;
    }

    public FormMasteries getStackFormMasteries() {
        return this.stackFormMasteries;
    }

    /** Leaves the stack form; when there was one, posts the stack form change for the player. */
    public void clearActiveStackForm(ServerPlayer player) {
        boolean had = hasActiveStackForm();
        this.activeStackFormGroup = null;
        this.activeStackForm = null;
        if (had) {
            MinecraftForge.EVENT_BUS.post(new DMZEvent.StackFormChangeEvent(player));
        }
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        putIfSet(tag, "ActiveFormGroup", this.activeFormGroup);
        putIfSet(tag, "ActiveForm", this.activeForm);
        putIfSet(tag, "ActiveStackFormGroup", this.activeStackFormGroup);
        putIfSet(tag, "ActiveStackForm", this.activeStackForm);
        tag.m_128365_("FormMasteries", this.formMasteries.save());
        tag.m_128365_("StackFormMasteries", this.stackFormMasteries.save());
        return tag;
    }

    public void load(CompoundTag tag) {
        this.activeFormGroup = getIfSet(tag, "ActiveFormGroup");
        this.activeForm = getIfSet(tag, "ActiveForm");
        this.activeStackFormGroup = getIfSet(tag, "ActiveStackFormGroup");
        this.activeStackForm = getIfSet(tag, "ActiveStackForm");
        this.formMasteries.load(tag.m_128469_("FormMasteries"));
        this.stackFormMasteries.load(tag.m_128469_("StackFormMasteries"));
    }

    private static void putIfSet(CompoundTag tag, String key, String value) {
        if (value != null) {
            tag.m_128359_(key, value);
        }
    }

    private static String getIfSet(CompoundTag tag, String key) {
        return tag.m_128441_(key) ? tag.m_128461_(key) : null;
    }
}
