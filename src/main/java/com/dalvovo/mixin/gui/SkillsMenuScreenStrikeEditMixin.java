/*
 * Adds an edit button to the Strike category after initBindButtons has run, without cancelling it,
 * so the button appears next to whatever that method built. A chain of early returns limits the
 * button to existing strike skills. It needs statsData, a real selection other than the new-skill
 * marker, the Strike category, no binding in progress, an unlocked StrikeAttackData under that
 * name, and a StrikeAttackExtraData from the local player's StrikeExtrasCapability. Layout and
 * widget registration use the same reflective calls and panel offsets as the create button, one
 * row higher.
 */
package com.dalvovo.mixin.gui;

import com.dalvovo.DalvoVoExperience;
import com.dalvovo.gui.SkillsMenuScreenGuiUtil;
import com.dalvovo.gui.StrikeSkillCreatorScreen;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.creator.StrikeExtrasData;
import com.dragonminez.client.gui.buttons.TexturedTextButton;
import com.dragonminez.client.gui.character.SkillsMenuScreen;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects an "Edit Skill" button into the Strike category's right-hand panel.
 *
 * <p>The button is built only when not binding, when the selected technique is a
 * {@link StrikeAttackData}, and when the local player has a {@link StrikeAttackExtraData}
 * stored for it. It opens {@link StrikeSkillCreatorScreen}'s edit overload with the existing
 * {@link StrikeAttackData} and {@link StrikeAttackExtraData}.</p>
 */
@Mixin(value = SkillsMenuScreen.class, remap = false)
public abstract class SkillsMenuScreenStrikeEditMixin {
    /**
     * Must match the marker added by SkillsMenuScreenStrikeCreatorMixin, so the pseudo-entry never
     * gets an edit button.
     */
    private static final String NEW_SKILL_ENTRY = "__new_skill__";
    private static final ResourceLocation BUTTONS_TEXTURE =
            new ResourceLocation("dragonminez", "textures/gui/buttons/characterbuttons.png");

    @Shadow private String selectedSkill;
    @Shadow private StatsData statsData;
    @Shadow private boolean isBinding;

    @Inject(method = "initBindButtons()V", at = @At("TAIL"))
    private void dalvovo$addStrikeEditButton(CallbackInfo ci) {
        if (statsData == null) return;
        if (selectedSkill == null || NEW_SKILL_ENTRY.equals(selectedSkill)) return;
        if (!SkillsMenuScreenGuiUtil.isStrikeCategory(this, "SkillsMenuScreenStrikeEditMixin")) return;
        if (isBinding) return;

        TechniqueData tech = statsData.getTechniques().getUnlockedTechniques().get(selectedSkill);
        // A missing entry gives null, which fails the instanceof test just as a non-strike
        // technique does; the pattern binds strikeTech for the press handler.
        if (!(tech instanceof StrikeAttackData strikeTech)) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // If the capability is absent, orElse yields null, and a skill with no stored extras also
        // stops here, so only skills that carry strike extras can be edited.
        StrikeExtrasData extrasData = StrikeExtrasCapability.get(mc.f_91074_).orElse(null);
        StrikeAttackExtraData strikeExtra = extrasData == null ? null : extrasData.get(selectedSkill);
        if (strikeExtra == null) return;

        try {
            int uiWidth = (int) SkillsMenuScreenGuiUtil.findMethod(this, "getUiWidth").invoke(this);
            int uiHeight = (int) SkillsMenuScreenGuiUtil.findMethod(this, "getUiHeight").invoke(this);
            MutableComponent label = (MutableComponent) SkillsMenuScreenGuiUtil
                    .findMethod(this, "tr")
                    .invoke(this, "gui.dalvovo.skills.edit_strike_skill", new Object[0]);

            int rightPanelX = uiWidth - 158;
            int centerY = uiHeight / 2;
            int rightPanelY = centerY - 105;
            // With a 400 by 300 UI, yPos is 45 + 185 = 230, so the edit button is drawn at (277,
            // 208), just above where the create button would be.
            int yPos = rightPanelY + 185;

            // Placed 22px above the bottom button slot of the panel.
            TexturedTextButton editButton = new TexturedTextButton.Builder()
                    .position(rightPanelX + 35, yPos - 22)
                    .size(74, 20)
                    .texture(BUTTONS_TEXTURE)
                    .textureCoords(0, 28, 0, 48)
                    .textureSize(74, 20)
                    .message(label)
                    .onPress(btn -> dalvovo$openStrikeSkillEditor(strikeTech, strikeExtra))
                    .build();

            Method addWidget = SkillsMenuScreenGuiUtil.findMethod(this, "m_142416_");
            addWidget.invoke(this, editButton);
        } catch (Exception e) {
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] SkillsMenuScreenStrikeEditMixin failed to build Edit button: {}",
                    e.toString());
        }
    }

    private void dalvovo$openStrikeSkillEditor(StrikeAttackData techData, StrikeAttackExtraData extras) {
        SkillsMenuScreen self = (SkillsMenuScreen) (Object) this;
        Minecraft.m_91087_().m_91152_(new StrikeSkillCreatorScreen(self, selectedSkill, techData, extras));
    }
}
