/*
 * Extends the skills menu so the Strike category can start a new strike skill. The injection into
 * getVisibleSkillNames puts the NEW_SKILL_ENTRY marker at the front of the visible list. Once that
 * marker is the shadowed selectedSkill, the injection at the head of initCreateSkillButton builds
 * its own button and cancels the original method. Screen size, translation and widget registration
 * are reached by reflection through SkillsMenuScreenGuiUtil. Pressing the button passes a
 * StrikeSkillCreatorScreen that holds this menu to m_91152_.
 */
package com.dalvovo.mixin.gui;

import com.dalvovo.DalvoVoExperience;
import com.dalvovo.gui.SkillsMenuScreenGuiUtil;
import com.dalvovo.gui.StrikeSkillCreatorScreen;
import com.dragonminez.client.gui.buttons.TexturedTextButton;
import com.dragonminez.client.gui.character.SkillsMenuScreen;
import com.dragonminez.common.stats.StatsData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Strike skill creator entry point in the Skills menu.
 *
 * <p>When the Strike category is selected, the skill list gets a pseudo-entry
 * {@value #NEW_SKILL_ENTRY} at the top, and selecting it shows a "Create Strike Skill" button
 * in the right-hand panel in place of the default create-skill button; the button opens
 * {@link StrikeSkillCreatorScreen}.</p>
 */
@Mixin(value = SkillsMenuScreen.class, remap = false)
public abstract class SkillsMenuScreenStrikeCreatorMixin {
    /**
     * Marker string shared with SkillsMenuScreenStrikeEditMixin, which adds no edit button while
     * this entry is selected, so both copies must stay equal.
     */
    private static final String NEW_SKILL_ENTRY = "__new_skill__";
    private static final ResourceLocation BUTTONS_TEXTURE =
            new ResourceLocation("dragonminez", "textures/gui/buttons/characterbuttons.png");

    @Shadow private String selectedSkill;
    @Shadow private StatsData statsData;

    @Inject(method = "getVisibleSkillNames()Ljava/util/List;", at = @At("RETURN"), cancellable = true)
    private void dalvovo$addStrikeNewSkillEntry(CallbackInfoReturnable<List<String>> cir) {
        if (!SkillsMenuScreenGuiUtil.isStrikeCategory(this, "SkillsMenuScreenStrikeCreatorMixin")) {
            return;
        }
        List<String> names = cir.getReturnValue();
        // A null list is left alone, and the contains check stops a second marker from being added
        // when the list already holds one.
        if (names == null || names.contains(NEW_SKILL_ENTRY)) {
            return;
        }
        // Copies before inserting, so the list returned by the original method is not changed; for
        // [a, b] the result is [__new_skill__, a, b].
        List<String> updated = new ArrayList<>(names);
        updated.add(0, NEW_SKILL_ENTRY);
        cir.setReturnValue(updated);
    }

    @Inject(method = "initCreateSkillButton()V", at = @At("HEAD"), cancellable = true)
    private void dalvovo$addStrikeCreateSkillButton(CallbackInfo ci) {
        // The cheap field checks run before the reflective category test, and any other selection
        // falls through to the original create-skill button.
        if (statsData == null || !NEW_SKILL_ENTRY.equals(selectedSkill)) return;
        if (!SkillsMenuScreenGuiUtil.isStrikeCategory(this, "SkillsMenuScreenStrikeCreatorMixin")) {
            return;
        }

        try {
            int uiWidth = (int) SkillsMenuScreenGuiUtil.findMethod(this, "getUiWidth").invoke(this);
            int uiHeight = (int) SkillsMenuScreenGuiUtil.findMethod(this, "getUiHeight").invoke(this);
            MutableComponent label = (MutableComponent) SkillsMenuScreenGuiUtil
                    .findMethod(this, "tr")
                    .invoke(this, "gui.dalvovo.skills.create_strike_skill", new Object[0]);

            // Offsets place the button in the right-hand panel: with a 400 by 300 UI, rightPanelX
            // is 242 and rightPanelY is 150 - 105 = 45, so the button sits at (277, 230).
            int rightPanelX = uiWidth - 158;
            int centerY = uiHeight / 2;
            int rightPanelY = centerY - 105;

            TexturedTextButton createButton = new TexturedTextButton.Builder()
                    .position(rightPanelX + 35, rightPanelY + 185)
                    .size(74, 20)
                    .texture(BUTTONS_TEXTURE)
                    .textureCoords(0, 28, 0, 48)
                    .textureSize(74, 20)
                    .message(label)
                    .onPress(btn -> dalvovo$openStrikeSkillCreator())
                    .build();

            Method addWidget = SkillsMenuScreenGuiUtil.findMethod(this, "m_142416_");
            addWidget.invoke(this, createButton);
            // Cancelling comes only after the button is added, so a reflective failure above skips
            // this line and the original initCreateSkillButton still runs.
            ci.cancel();
        } catch (Exception e) {
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] SkillsMenuScreenStrikeCreatorMixin failed to build Strike create-skill button: {}",
                    e.toString());
        }
    }

    private void dalvovo$openStrikeSkillCreator() {
        // The double cast through Object compiles because the mixin class is not declared as a
        // SkillsMenuScreen, while at runtime this is the menu instance being modified.
        SkillsMenuScreen self = (SkillsMenuScreen) (Object) this;
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new StrikeSkillCreatorScreen(self));
    }
}
