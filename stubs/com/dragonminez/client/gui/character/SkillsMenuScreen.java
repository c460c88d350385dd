// Stand-in for DMZ's SkillsMenuScreen: the Skills menu. Category tabs (Ki attacks, Strikes), the shown category's
// skills as rows to pick (the Ki list opens with DMZ's own "new skill" row), and on the right-hand panel the picked
// technique's bind buttons and, for the "new skill" row, DMZ's create-skill button.
package com.dragonminez.client.gui.character;

import com.dragonminez.client.gui.buttons.TexturedTextButton;
import com.dragonminez.client.gui.character.util.ScaledScreen;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SkillsMenuScreen extends ScaledScreen {

    private static final String KI = "ki";
    private static final String STRIKE = "strike";
    private static final String NEW_SKILL = "__new_skill__";
    private static final ResourceLocation BUTTONS_TEXTURE =
            new ResourceLocation("dragonminez", "textures/gui/buttons/characterbuttons.png");

    private String selectedCategory = KI;
    private String selectedSkill;
    private StatsData statsData;
    private boolean isBinding;

    public SkillsMenuScreen() {
        super(Component.m_237113_("Skills"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.statsData = this.f_96541_.f_91074_ == null ? null
                : StatsProvider.get(StatsCapability.INSTANCE, this.f_96541_.f_91074_).orElse(null);
        addCategoryTab("Ki Attacks", KI, 20);
        addCategoryTab("Strikes", STRIKE, 90);
        int rowY = 60;
        for (String name : getVisibleSkillNames()) {
            this.m_142416_(Button.m_253074_(txt(rowLabel(name)), b -> {
                selectedSkill = name;
                isBinding = false;
                rebuild();
            }).m_252987_(20, rowY, 120, 12).m_253136_());
            rowY += 14;
        }
        initBindButtons();
        initCreateSkillButton();
    }

    private void addCategoryTab(String label, String category, int x) {
        this.m_142416_(Button.m_253074_(txt(label), b -> {
            selectedCategory = category;
            selectedSkill = null;
            isBinding = false;
            rebuild();
        }).m_252987_(x, 36, 64, 14).m_253136_());
    }

    private void rebuild() {
        this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
    }

    private String rowLabel(String name) {
        if (NEW_SKILL.equals(name)) {
            return "+ New Skill";
        }
        TechniqueData technique = statsData.getTechniques().getUnlockedTechniques().get(name);
        return technique == null ? name : technique.getName();
    }

    /** The shown category's skills: the "new skill" row first in the Ki list, then the techniques owned. */
    private List<String> getVisibleSkillNames() {
        List<String> names = new ArrayList<>();
        if (statsData == null) {
            return names;
        }
        if (KI.equals(selectedCategory)) {
            names.add(NEW_SKILL);
        }
        for (TechniqueData technique : statsData.getTechniques().getUnlockedTechniques().values()) {
            boolean shown = KI.equals(selectedCategory) ? technique instanceof KiAttackData
                    : technique instanceof StrikeAttackData;
            if (shown) {
                names.add(technique.getId());
            }
        }
        return names;
    }

    /** DMZ's create-skill button, for the "new skill" row (DMZ's ki creator behind it is not in the stand-in). */
    private void initCreateSkillButton() {
        if (statsData != null && NEW_SKILL.equals(selectedSkill)) {
            this.m_142416_(new TexturedTextButton.Builder()
                    .position(getUiWidth() - 158 + 35, getUiHeight() / 2 - 105 + 185).size(74, 20)
                    .texture(BUTTONS_TEXTURE).textureCoords(0, 28, 0, 48).textureSize(74, 20)
                    .message(txt("Create Skill")).onPress(b -> { }).build());
        }
    }

    /** The picked technique's Bind button, or while binding its Cancel button. */
    private void initBindButtons() {
        boolean owned = statsData != null && selectedSkill != null
                && statsData.getTechniques().getUnlockedTechniques().containsKey(selectedSkill);
        if (owned) {
            this.m_142416_(new TexturedTextButton.Builder()
                    .position(getUiWidth() - 158 + 35, getUiHeight() / 2 - 105 + 140).size(74, 20)
                    .texture(BUTTONS_TEXTURE).textureCoords(0, 28, 0, 48).textureSize(74, 20)
                    .message(txt(isBinding ? "Cancel" : "Bind")).onPress(b -> {
                        isBinding = !isBinding;
                        rebuild();
                    }).build());
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        beginUiScale(graphics);
        graphics.m_280137_(this.f_96547_, this.f_96539_.getString(), getUiWidth() / 2, 12, 0xFFFFFF);
        if (selectedSkill != null) {
            graphics.m_280137_(this.f_96547_, rowLabel(selectedSkill), getUiWidth() - 158 + 72, getUiHeight() / 2 - 95,
                    0xFFD700);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        endUiScale(graphics);
    }
}
