/*
 * Builds a two-page client screen for designing a strike attack, then sends the finished design to
 * the server as one packet. The base page edits the name, colors, damage, armor penetration and a
 * secondary effect. The moves page picks a category, an optional combo ki move, and up to eight
 * chained animation snippets whose legal options come from StrikeAssemblyRules. Every choice lives
 * in the creator and selected fields, so rebuilding the widgets keeps the values; widget callbacks
 * only read and write those fields. Arrow buttons start a hold that the tick handler repeats until
 * the mouse is released, and createSkill validates the design, checks for a clashing id, sends
 * CreateStrikeAttackC2S and returns to the parent screen.
 */
package com.dalvovo.gui;

import com.dalvovo.network.NetworkHandler;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.network.CreateStrikeAttackC2S;
import com.dalvovo.strike.registry.ComboKiMoveRole;
import com.dalvovo.strike.registry.StrikeAssemblyRules;
import com.dalvovo.strike.registry.StrikeCategory;
import com.dalvovo.strike.registry.StrikeComponentDescriptor;
import com.dalvovo.strike.registry.StrikeComponentRegistry;
import com.dalvovo.strike.registry.StrikeUnlockTracker;
import com.dragonminez.client.gui.buttons.ColorSlider;
import com.dragonminez.client.gui.buttons.CustomTextureButton;
import com.dragonminez.client.gui.buttons.SwitchButton;
import com.dragonminez.client.gui.buttons.TexturedTextButton;
import com.dragonminez.client.gui.character.util.ScaledScreen;
import com.dragonminez.client.util.ColorUtils;
import com.dragonminez.client.util.TextUtil;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Creator for strike/combo attacks: a base page and a moves page. */
public class StrikeSkillCreatorScreen extends ScaledScreen {
    /**
     * Panel background for the base page; render swaps to MENU_STRIKE_MOVE when the moves page is
     * showing.
     */
    private static final ResourceLocation MENU_NPC = new ResourceLocation("dragonminez", "textures/gui/menu/menunpc.png");
    private static final ResourceLocation MENU_STRIKE_MOVE = new ResourceLocation("dalvovo", "textures/gui/menu/menu_strike_move.png");
    /**
     * Shared sprite sheet for the arrows, the swatch buttons and the two bottom buttons; each
     * builder selects its own region through texture coordinates.
     */
    private static final ResourceLocation BUTTONS_TEXTURE = new ResourceLocation("dragonminez", "textures/gui/buttons/characterbuttons.png");
    /**
     * Panel size in UI units. Init centres the panel with these values, and render blits exactly
     * this area from a 512x512 texture.
     */
    private static final int PANEL_W = 345;
    private static final int PANEL_H = 273;

    /**
     * Global damage multiplier bounds. categoryDamageMin and categoryDamageMax narrow them per
     * category, and the TP preview normalises damage against this full 0.5 to 2.0 span.
     */
    private static final float DAMAGE_MIN = 0.5F;
    private static final float DAMAGE_MAX = 2.0F;
    private static final float DAMAGE_DEFAULT = 1.0F;
    /**
     * Armor penetration is a whole percent from 0 to 15, and 15 is also the divisor for the armor
     * ratio in the TP preview.
     */
    private static final int ARMOR_PEN_MIN = 0;
    private static final int ARMOR_PEN_MAX = 15;
    private static final int ARMOR_PEN_DEFAULT = 0;
    /**
     * Hold timing in ticks. An arrow fires once on press, fires again when holdTicks reaches 5,
     * and then fires every 2 ticks (5, 7, 9, ...) until the mouse is released.
     */
    private static final int HOLD_DELAY = 5;
    private static final int HOLD_INTERVAL = 2;

    private static final double HIT_COUNT_WEIGHT = 1.2;
    private static final double ARMOR_PEN_WEIGHT = 0.2;
    /**
     * TP preview constants; computePreviewTpCost shows a worked example with these values.
     */
    private static final int TP_BASE = 80;
    private static final int TP_DAMAGE_WEIGHT = 1600;
    private static final int TP_ARMOR_PEN_WEIGHT = 300;
    private static final float TP_UTILITY_MULTIPLIER = 1.25F;
    private static final float TP_SECONDARY_MAX_BONUS = 0.25F;
    private static final int TP_MIN_COST = 10;

    /**
     * Screen that is restored when this one closes.
     */
    private final Screen parent;
    private int panelX;
    private int panelY;

    /**
     * Adjuster that beginHold ran and that the tick handler repeats; it is null while no arrow is
     * held. Mouse release and any key press clear it.
     */
    private Runnable heldAdjuster;
    private int holdTicks;

    private EditBox nameField;
    private EditBox hexField;
    private CustomTextureButton coreColorButton;
    private CustomTextureButton borderColorButton;
    private CustomTextureButton outlineColorButton;
    private SwitchButton coreEnableToggle;
    private SwitchButton borderEnableToggle;
    private SwitchButton outlineEnableToggle;
    private CustomTextureButton damageLeft;
    private CustomTextureButton damageRight;
    private CustomTextureButton armorLeft;
    private CustomTextureButton armorRight;
    private ColorSlider hueSlider;
    private ColorSlider saturationSlider;
    private ColorSlider valueSlider;
    /**
     * Set while this code writes into the hex field or the sliders, so onHexChanged ignores the
     * echo of its own update instead of reapplying it.
     */
    private boolean updatingFromHex = false;
    /**
     * Kept across init, so the picker reopens on its previous target after the widgets are
     * rebuilt.
     */
    private boolean colorPickerVisible = false;
    /**
     * Holds "core", "border" or "outline"; applyColor and showColorPicker treat any other value as
     * outline.
     */
    private String colorTarget = "border";

    /**
     * Working copy of the design. The constructors fill it, the widgets edit it, and createSkill
     * sends it. Colors are packed 0xRRGGBB without alpha.
     */
    private String creatorName = "New Skill";
    private float creatorDamage = DAMAGE_DEFAULT;
    private int creatorArmorPen = ARMOR_PEN_DEFAULT;
    private int creatorColorCore = 0xFFFFFF;
    private int creatorColorBorder = 0x00AEEF;
    private int creatorColorOutline = 0xFFFFFF;
    private boolean creatorAuraCoreEnabled = false;
    private boolean creatorAuraBorderEnabled = false;
    private boolean creatorOutlineEnabled = false;
    private KiAttackData.SecondaryEffectType creatorSecondaryType = KiAttackData.SecondaryEffectType.NONE;
    private KiAttackData.AffectedStat creatorAffectedStat = KiAttackData.AffectedStat.STR;
    /**
     * adjustIntensity keeps intensity within 5 to 50, and adjustDuration keeps duration within 1
     * to 8.
     */
    private int creatorSecondaryIntensity = 5;
    private int creatorSecondaryDuration = 1;

    /**
     * Hard cap on snippet slots; effectiveMaxHits can allow fewer than this.
     */
    private static final int MAX_SLOTS = 8;

    private int page = 1; // 0 = base page, 1 = moves page
    private StrikeCategory selectedCategory = StrikeCategory.METEOR;
    private ComboKiMoveRole selectedKiMoveRole = ComboKiMoveRole.NONE;
    /**
     * An empty string means no ki move is chosen; kiMoveRowLabel shows n/a for it.
     */
    private String selectedKiMoveId = "";
    /**
     * Snippet animation id per slot. Null means an empty slot, and every reader stops at the first
     * null, so ids after a gap are ignored.
     */
    private final String[] selectedSnippetIds = new String[MAX_SLOTS];
    /**
     * Translation key of the error line shown under the move slots; null hides it. A slot change,
     * a category change or a role change clears it.
     */
    private String creationErrorKey = null;

    private CustomTextureButton typePageLeft;
    private CustomTextureButton typePageRight;

    private CustomTextureButton categoryLeft;
    private CustomTextureButton categoryRight;
    /**
     * Horizontal centre of the category label. updateCategoryArrowLayout computes it, and
     * renderMovesPage reads it so the text sits between its repositioned arrows.
     */
    private int categoryCx;
    private CustomTextureButton kiRoleLeft;
    private CustomTextureButton kiRoleRight;
    private CustomTextureButton kiMoveLeft;
    private CustomTextureButton kiMoveRight;
    private final CustomTextureButton[] slotLeft = new CustomTextureButton[MAX_SLOTS];
    private final CustomTextureButton[] slotRight = new CustomTextureButton[MAX_SLOTS];

    private CustomTextureButton secTypeLeft;
    private CustomTextureButton secTypeRight;
    private CustomTextureButton secStatLeft;
    private CustomTextureButton secStatRight;
    private CustomTextureButton secIntLeft;
    private CustomTextureButton secIntRight;
    private CustomTextureButton secDurLeft;
    private CustomTextureButton secDurRight;

    /**
     * Decides the label on the confirm button and whether the duplicate-name check runs. It is
     * also sent in the packet together with editingId.
     */
    private final boolean isEdit;
    private final String editingId;

    /**
     * Starts a new attack from the field defaults; editingId stays empty.
     */
    public StrikeSkillCreatorScreen(Screen parent) {
        super(Component.m_237115_("gui.dalvovo.strike_creator.title"));
        this.parent = parent;
        this.isEdit = false;
        this.editingId = "";
    }

    /**
     * Preloads every creator field from an existing attack. A null affected stat falls back to
     * STR. Only the first eight saved snippet ids are copied, and the remaining slots stay null.
     */
    public StrikeSkillCreatorScreen(Screen parent, String editingId, StrikeAttackData attack, StrikeAttackExtraData extra) {
        super(Component.m_237115_("gui.dalvovo.strike_creator.title"));
        this.parent = parent;
        this.isEdit = true;
        this.editingId = editingId;
        this.creatorName = attack.getName();
        this.creatorDamage = attack.getDamageMultiplier();
        this.creatorArmorPen = extra.getArmorPen();
        this.creatorColorCore = extra.getColorInterior();
        this.creatorColorBorder = extra.getColorExterior();
        this.creatorColorOutline = extra.getColorOutline();
        this.creatorAuraCoreEnabled = extra.isAuraCoreEnabled();
        this.creatorAuraBorderEnabled = extra.isAuraBorderEnabled();
        this.creatorOutlineEnabled = extra.isOutlineEnabled();
        this.creatorSecondaryType = extra.getSecondaryEffectType();
        this.creatorAffectedStat = extra.getAffectedStat() != null ? extra.getAffectedStat() : KiAttackData.AffectedStat.STR;
        this.creatorSecondaryIntensity = extra.getSecondaryIntensity();
        this.creatorSecondaryDuration = extra.getSecondaryDuration();
        this.selectedCategory = extra.getCategory();
        this.selectedKiMoveRole = extra.getComboKiMoveRole();
        this.selectedKiMoveId = extra.getComboKiMoveId();
        List<String> savedSnippets = extra.getSnippetAnimationIds();
        for (int i = 0; i < MAX_SLOTS && i < savedSnippets.size(); i++) this.selectedSnippetIds[i] = savedSnippets.get(i);
    }

    /**
     * Minimum GUI size is the panel plus 10 units on each side: 345 + 20 = 365 and 273 + 20 = 293.
     */
    @Override protected int getMinGuiWidth() { return 365; }
    @Override protected int getMinGuiHeight() { return 293; }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Clearing first keeps a repeated init from stacking a second copy of every widget. The
        // values survive because they live in fields, not in the widgets.
        this.m_169413_();
        this.panelX = (this.getUiWidth() - PANEL_W) / 2;
        this.panelY = (this.getUiHeight() - PANEL_H) / 2;

        // Baselines of the three color rows. Swatches sit 2 units above each baseline and toggles
        // sit 3 units above.
        int r1 = panelY + 32;
        int r2 = panelY + 46;
        int r3 = panelY + 58;

        // The name is capped at 24 characters, and the responder copies every edit straight into
        // creatorName.
        this.nameField = new EditBox(this.f_96547_, panelX + 138, panelY + 30, 70, 12, Component.m_237119_());
        this.nameField.m_94199_(24);
        this.nameField.m_94144_(creatorName);
        this.nameField.m_94151_(v -> creatorName = v);
        this.m_142416_(nameField);

        coreColorButton = createSwatchButton(panelX + 300, r1 - 2, "core");
        borderColorButton = createSwatchButton(panelX + 300, r2 - 2, "border");
        outlineColorButton = createSwatchButton(panelX + 300, r3 - 2, "outline");
        this.m_142416_(coreColorButton); this.m_142416_(borderColorButton); this.m_142416_(outlineColorButton);

        // Each toggle starts from its stored flag, so a rebuilt screen shows the current state.
        coreEnableToggle = createEnableToggle(panelX + 318, r1 - 3, creatorAuraCoreEnabled, v -> creatorAuraCoreEnabled = v);
        borderEnableToggle = createEnableToggle(panelX + 318, r2 - 3, creatorAuraBorderEnabled, v -> creatorAuraBorderEnabled = v);
        outlineEnableToggle = createEnableToggle(panelX + 318, r3 - 3, creatorOutlineEnabled, v -> creatorOutlineEnabled = v);
        this.m_142416_(coreEnableToggle); this.m_142416_(borderEnableToggle); this.m_142416_(outlineEnableToggle);

        int baseLeftX = panelX + 18, baseRightX = panelX + 150;
        // Damage and armor arrows go through arrow(), so holding the mouse on them repeats the
        // step.
        damageLeft = arrow(baseLeftX, panelY + 128, true, () -> adjustDamage(false));
        damageRight = arrow(baseRightX, panelY + 128, false, () -> adjustDamage(true));
        this.m_142416_(damageLeft); this.m_142416_(damageRight);
        armorLeft = arrow(baseLeftX, panelY + 148, true, () -> adjustArmorPen(false));
        armorRight = arrow(baseRightX, panelY + 148, false, () -> adjustArmorPen(true));
        this.m_142416_(armorLeft); this.m_142416_(armorRight);

        int secondaryLeftX = panelX + 192, secondaryRightX = panelX + 326;
        // Type and stat arrows fire once per press. The type has only two states, so both arrows
        // toggle it, while the stat arrows wrap forwards or backwards through AffectedStat.
        secTypeLeft = createArrowButton(secondaryLeftX, panelY + 128 + 2, true, btn -> cycleSecondaryType());
        secTypeRight = createArrowButton(secondaryRightX, panelY + 128 + 2, false, btn -> cycleSecondaryType());
        secStatLeft = createArrowButton(secondaryLeftX, panelY + 148 + 2, true, btn -> creatorAffectedStat = prevEnum(creatorAffectedStat, KiAttackData.AffectedStat.values()));
        secStatRight = createArrowButton(secondaryRightX, panelY + 148 + 2, false, btn -> creatorAffectedStat = nextEnum(creatorAffectedStat, KiAttackData.AffectedStat.values()));
        secIntLeft = arrow(secondaryLeftX, panelY + 168, true, () -> adjustIntensity(false));
        secIntRight = arrow(secondaryRightX, panelY + 168, false, () -> adjustIntensity(true));
        secDurLeft = arrow(secondaryLeftX, panelY + 188, true, () -> adjustDuration(false));
        secDurRight = arrow(secondaryRightX, panelY + 188, false, () -> adjustDuration(true));
        this.m_142416_(secTypeLeft); this.m_142416_(secTypeRight); this.m_142416_(secStatLeft); this.m_142416_(secStatRight);
        this.m_142416_(secIntLeft); this.m_142416_(secIntRight); this.m_142416_(secDurLeft); this.m_142416_(secDurRight);

        // Page toggle arrows flanking the (page-dependent) label.
        int toggleLabelHalfWidth = Math.max(this.f_96547_.m_92852_(tr("gui.dalvovo.strike_creator.page.moves")),
                this.f_96547_.m_92852_(tr("gui.dalvovo.strike_creator.page.base"))) / 2;
        // The arrows are placed from the wider of the two page labels, so they stay put when the
        // label changes. With a half width of 30, the left arrow sits at panelX+28 (72-30-4-10)
        // and the right arrow at panelX+106 (72+30+4).
        int toggleGap = 4;
        int toggleCx = panelX + 72;
        int toggleLeft = toggleCx - toggleLabelHalfWidth - toggleGap - 10;
        int toggleRight = toggleCx + toggleLabelHalfWidth + toggleGap;
        typePageLeft = createArrowButton(toggleLeft, r1 + 2, true, btn -> togglePage());
        typePageRight = createArrowButton(toggleRight, r1 + 2, false, btn -> togglePage());
        this.m_142416_(typePageLeft); this.m_142416_(typePageRight);

        // The moves widgets must exist before updatePageVisibility runs, because it sets
        // visibility on every widget of both pages.
        buildMovesPageWidgets();
        updatePageVisibility();

        // The confirm and cancel buttons sit 28 units above the bottom edge of the UI, on either
        // side of panelX+172.
        int btnY = this.getUiHeight() - 28;
        this.m_142416_(new TexturedTextButton.Builder().position(panelX + 172 - 78, btnY).size(74, 20)
                .texture(BUTTONS_TEXTURE).textureCoords(0, 28, 0, 48).textureSize(74, 20)
                .message(isEdit ? Component.m_237115_("gui.dalvovo.strike_creator.update_skill") : Component.m_237115_("gui.dalvovo.skills.create_strike_skill"))
                .onPress(btn -> createSkill()).build());
        this.m_142416_(new TexturedTextButton.Builder().position(panelX + 172 + 4, btnY).size(74, 20)
                .texture(BUTTONS_TEXTURE).textureCoords(0, 28, 0, 48).textureSize(74, 20)
                .message(Component.m_237115_("gui.dragonminez.hair_editor.cancel")).onPress(btn -> this.m_7379_()).build());

        initColorPickerSliders();
        // After a rebuild, the picker reopens on its old target and reloads that color into the
        // new sliders.
        if (colorPickerVisible) showColorPicker(colorTarget);
    }

    /**
     * Top-left corner of the picker. The sliders, the backdrop and the click-outside test all
     * measure from this point.
     */
    private int pickerOriginX() { return panelX + 232; }
    private int pickerOriginY() { return panelY + 120; }

    private void initColorPickerSliders() {
        int sliderX = pickerOriginX();
        int sliderY = pickerOriginY();
        // Width 90 must match the backdrop in renderColorPickerBackground and the hit box in the
        // mouse-click handler.
        int sliderWidth = 90;

        hueSlider = new ColorSlider.Builder()
                .position(sliderX, sliderY).size(sliderWidth, 10).range(0, 360).value(0)
                .message(Component.m_237115_("gui.dragonminez.customization.hue"))
                .onValueChange(val -> updateColorFromSliders()).build();

        saturationSlider = new ColorSlider.Builder()
                .position(sliderX, sliderY + 12).size(sliderWidth, 10).range(100, 0).value(100)
                .message(Component.m_237115_("gui.dragonminez.customization.saturation"))
                .onValueChange(val -> updateColorFromSliders()).build();

        valueSlider = new ColorSlider.Builder()
                .position(sliderX, sliderY + 24).size(sliderWidth, 10).range(100, 0).value(100)
                .message(Component.m_237115_("gui.dragonminez.customization.value"))
                .onValueChange(val -> updateColorFromSliders()).build();

        // A seven-character limit leaves room for '#' plus six hex digits.
        hexField = new EditBox(this.f_96547_, sliderX, sliderY + 36, sliderWidth, 12, Component.m_237115_("gui.dragonminez.common.hex"));
        hexField.m_94199_(7);
        hexField.m_94151_(this::onHexChanged);

        this.m_142416_(hueSlider);
        this.m_142416_(saturationSlider);
        this.m_142416_(valueSlider);
        this.m_142416_(hexField);

        // The picker widgets stay registered but hidden unless the picker was visible.
        setSlidersVisible();
    }

    /**
     * Wraps createArrowButton so that a press starts a hold. textY is the row of the label, and 2
     * is added so the arrow lines up with the text.
     */
    private CustomTextureButton arrow(int x, int textY, boolean left, Runnable repeatable) {
        return createArrowButton(x, textY + 2, left, btn -> beginHold(repeatable));
    }

    /**
     * Runs the action at once and resets the counter, so the repeat delay counts from this press.
     */
    private void beginHold(Runnable action) {
        this.heldAdjuster = action;
        this.holdTicks = 0;
        action.run();
    }

    /**
     * Counts ticks while a hold is active. For example, holdTicks 5 fires ((5-5) % 2 == 0), 6 does
     * not, and 7 fires.
     */
    @Override public void m_86600_() {
        super.m_86600_();
        if (heldAdjuster != null) {
            holdTicks++;
            if (holdTicks >= HOLD_DELAY && (holdTicks - HOLD_DELAY) % HOLD_INTERVAL == 0) heldAdjuster.run();
        }
    }

    /**
     * Any mouse release ends the hold, whichever button it was and wherever the pointer is.
     */
    @Override public boolean m_6348_(double mouseX, double mouseY, int button) {
        heldAdjuster = null;
        return super.m_6348_(mouseX, mouseY, button);
    }

    /** Dynamic damage limits based on category. */
    private float categoryDamageMin() {
        // Category percents become multipliers, then the result is clamped into the global bounds.
        // For example, a base of 80 gives max(0.5, 0.8) = 0.8.
        return Math.max(DAMAGE_MIN, selectedCategory.getBaseDamagePercent() / 100F);
    }
    private float categoryDamageMax() {
        return Math.min(DAMAGE_MAX, selectedCategory.getMaxDamagePercent() / 100F);
    }

    /**
     * Shift selects the coarse step. From 1.00, a shift-right press gives 1.25 and a plain press
     * gives 1.05, and the result is always clamped to the category's limits.
     */
    private void adjustDamage(boolean inc) { 
        float step = m_96638_() ? 0.25F : 0.05F; 
        creatorDamage = Mth.m_14036_(creatorDamage + (inc ? step : -step), categoryDamageMin(), categoryDamageMax()); 
    }
    /**
     * Armor steps by 1 or by 5 with shift. Intensity steps by 5 or 25 within 5 to 50, and duration
     * by 1 or 4 within 1 to 8.
     */
    private void adjustArmorPen(boolean inc) { int step = m_96638_() ? 5 : 1; creatorArmorPen = Mth.m_14045_(creatorArmorPen + (inc ? step : -step), ARMOR_PEN_MIN, ARMOR_PEN_MAX); }
    private void adjustIntensity(boolean inc) { int step = m_96638_() ? 25 : 5; creatorSecondaryIntensity = Mth.m_14045_(creatorSecondaryIntensity + (inc ? step : -step), 5, 50); }
    private void adjustDuration(boolean inc) { int step = m_96638_() ? 4 : 1; creatorSecondaryDuration = Mth.m_14045_(creatorSecondaryDuration + (inc ? step : -step), 1, 8); }

    /**
     * The 15-unit-tall button is shifted up 4 units to centre it on the text. The left and right
     * arrows read sprites at x 32 and x 20.
     */
    private CustomTextureButton createArrowButton(int x, int y, boolean left, Button.OnPress onPress) {
        return new CustomTextureButton.Builder().position(x, y - 4).size(10, 15)
                .texture(BUTTONS_TEXTURE).textureCoords(left ? 32 : 20, 0, left ? 32 : 20, 14).textureSize(8, 14)
                .message(Component.m_237119_()).onPress(onPress).build();
    }

    /**
     * The swatch button is only a click target that opens the picker for its target; drawColorRow
     * paints the actual color.
     */
    private CustomTextureButton createSwatchButton(int x, int y, String target) {
        return new CustomTextureButton.Builder().position(x, y).size(12, 12)
                .texture(BUTTONS_TEXTURE).textureCoords(42, 15, 42, 15).textureSize(5, 5)
                .message(Component.m_237119_()).onPress(btn -> showColorPicker(target)).build();
    }

    private SwitchButton createEnableToggle(int x, int y, boolean initialActive, Consumer<Boolean> onChange) {
        // A one-element array keeps the state mutable inside the lambda. Each press flips it,
        // updates the switch display and reports the new value.
        final boolean[] state = { initialActive };
        return new SwitchButton(x, y, initialActive, Component.m_237119_(), btn -> {
            state[0] = !state[0];
            ((SwitchButton) btn).setActive(state[0]);
            onChange.accept(state[0]);
        });
    }

    /**
     * Both helpers wrap around. With five constants, next of ordinal 4 is 0 and prev of ordinal 0
     * is (0-1+5) % 5 = 4.
     */
    private <T extends Enum<T>> T nextEnum(T current, T[] values) {
        return values[(current.ordinal() + 1) % values.length];
    }
    private <T extends Enum<T>> T prevEnum(T current, T[] values) {
        return values[(current.ordinal() - 1 + values.length) % values.length];
    }
    private void cycleSecondaryType() {
        // Only NONE and DEBUFF are ever selected here.
        creatorSecondaryType = creatorSecondaryType == KiAttackData.SecondaryEffectType.NONE
                ? KiAttackData.SecondaryEffectType.DEBUFF : KiAttackData.SecondaryEffectType.NONE;
    }

    private void showColorPicker(String target) {
        this.colorTarget = target;
        this.colorPickerVisible = true;
        // Splits 0xRRGGBB into channels and converts them to HSV. For zero saturation, the value
        // slider is told saturation 100.
        int color = "core".equals(target) ? creatorColorCore : "border".equals(target) ? creatorColorBorder : creatorColorOutline;
        float[] hsv = ColorUtils.rgbToHsv((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
        // Guards the hex field write, because its responder fires on programmatic setValue as well
        // as on typing.
        updatingFromHex = true;
        if (hueSlider != null) hueSlider.setValue(Math.round(hsv[0]));
        if (saturationSlider != null) { saturationSlider.setValue(Math.round(hsv[1])); saturationSlider.setCurrentHue(hsv[0]); }
        if (valueSlider != null) { valueSlider.setValue(Math.round(hsv[2])); valueSlider.setCurrentHue(hsv[0]); valueSlider.setCurrentSaturation(hsv[1] == 0 ? 100 : hsv[1]); }
        if (hexField != null) hexField.m_94144_(ColorUtils.hsvToHex(hsv[0], hsv[1], hsv[2]));
        updatingFromHex = false;
        setSlidersVisible();
    }

    private void hideColorPicker() {
        this.colorPickerVisible = false;
        setSlidersVisible();
    }

    private void setSlidersVisible() {
        // Only visibility changes; the widgets stay in the screen's widget list.
        if (hueSlider != null) hueSlider.f_93624_ = colorPickerVisible;
        if (saturationSlider != null) saturationSlider.f_93624_ = colorPickerVisible;
        if (valueSlider != null) valueSlider.f_93624_ = colorPickerVisible;
        if (hexField != null) hexField.f_93624_ = colorPickerVisible;
    }

    private void onHexChanged(String value) {
        // Accepts input with or without '#' and acts only on exactly six hex digits. "00aeef"
        // becomes "#00aeef", while partial text such as "#12" is ignored until it is complete.
        if (updatingFromHex || value == null) return;
        String hex = value.startsWith("#") ? value : "#" + value;
        if (hex.length() == 7 && hex.substring(1).matches("[0-9a-fA-F]{6}")) {
            updatingFromHex = true;
            try {
                float[] hsv = ColorUtils.hexToHsv(hex);
                if (hueSlider != null) hueSlider.setValue(Math.round(hsv[0]));
                if (saturationSlider != null) { saturationSlider.setValue(Math.round(hsv[1])); saturationSlider.setCurrentHue(hsv[0]); }
                if (valueSlider != null) { valueSlider.setValue(Math.round(hsv[2])); valueSlider.setCurrentHue(hsv[0]); valueSlider.setCurrentSaturation(hsv[1]); }
                applyColor(hex);
            } catch (Exception ignored) {}
            updatingFromHex = false;
        }
    }

    private void updateColorFromSliders() {
        // Slider changes are ignored while the picker is hidden, such as during showColorPicker's
        // own updates after a close.
        if (!colorPickerVisible || hueSlider == null || saturationSlider == null || valueSlider == null) return;
        float h = hueSlider.getValue(), s = saturationSlider.getValue(), v = valueSlider.getValue();
        saturationSlider.setCurrentHue(h);
        valueSlider.setCurrentHue(h); valueSlider.setCurrentSaturation(s);
        String newColor = ColorUtils.hsvToHex(h, s, v);
        updatingFromHex = true;
        // The hex text is left alone while the field has focus, so slider echoes don't overwrite
        // what the user is typing.
        if (hexField != null && !hexField.m_93696_()) hexField.m_94144_(newColor);
        updatingFromHex = false;
        applyColor(newColor);
    }

    private void applyColor(String hex) {
        // Converts the hex text back to an int and stores it into whichever color colorTarget
        // names.
        int color = ColorUtils.hexToInt(hex);
        if ("core".equals(colorTarget)) creatorColorCore = color;
        else if ("border".equals(colorTarget)) creatorColorBorder = color;
        else creatorColorOutline = color;
    }

    /**
     * Moving to the moves page closes the picker, because its swatches exist only on the base
     * page.
     */
    private void togglePage() { page = page == 0 ? 1 : 0; if (page == 1) hideColorPicker(); updatePageVisibility(); }

    private void buildMovesPageWidgets() {
        // Every moves-page arrow starts at these columns, but the category pair is then moved by
        // updateCategoryArrowLayout.
        int leftX = panelX + 70;
        int rightX = panelX + 274;

        categoryLeft = createArrowButton(leftX, movesRowY(0) + 2, true, btn -> cycleCategory(-1));
        categoryRight = createArrowButton(rightX, movesRowY(0) + 2, false, btn -> cycleCategory(1));
        this.m_142416_(categoryLeft);
        this.m_142416_(categoryRight);
        updateCategoryArrowLayout();

        kiRoleLeft = createArrowButton(leftX, movesRowY(1) + 2, true, btn -> cycleKiRole(-1));
        kiRoleRight = createArrowButton(rightX, movesRowY(1) + 2, false, btn -> cycleKiRole(1));
        this.m_142416_(kiRoleLeft); this.m_142416_(kiRoleRight);

        kiMoveLeft = createArrowButton(leftX, movesRowY(2) + 2, true, btn -> cycleKiMove(-1));
        kiMoveRight = createArrowButton(rightX, movesRowY(2) + 2, false, btn -> cycleKiMove(1));
        this.m_142416_(kiMoveLeft); this.m_142416_(kiMoveRight);

        // Slot i uses row 3+i no matter whether the ki rows are shown, so the slot arrows keep
        // fixed positions.
        for (int i = 0; i < MAX_SLOTS; i++) {
            final int slotIndex = i;
            CustomTextureButton left = createArrowButton(leftX, movesRowY(3 + i) + 2, true, btn -> cycleSlot(slotIndex, -1));
            CustomTextureButton right = createArrowButton(rightX, movesRowY(3 + i) + 2, false, btn -> cycleSlot(slotIndex, 1));
            slotLeft[i] = left;
            slotRight[i] = right;
            this.m_142416_(left); this.m_142416_(right);
        }
    }

    /**
     * Rows are 13 units apart starting at panelY+30. Row 3, the first slot, is at panelY+69.
     */
    private int movesRowY(int row) { return panelY + 30 + row * 13; }

    /**
     * Example: a COMBO category allowing 5 hits with a FINISHER role leaves 4 snippet slots.
     */
    private int effectiveMaxHits() {
        int max = selectedCategory.getMaxHits();
        if (selectedCategory == StrikeCategory.COMBO && selectedKiMoveRole == ComboKiMoveRole.FINISHER) {
            max -= 1; // Reserve a slot for the ki move
        }
        return max;
    }

    private void updatePageVisibility() {
        // page 1 is the moves page; base widgets follow !movesPage and moves widgets follow
        // movesPage.
        boolean movesPage = page == 1;

        nameField.f_93624_ = !movesPage; coreColorButton.f_93624_ = !movesPage;
        borderColorButton.f_93624_ = !movesPage; outlineColorButton.f_93624_ = !movesPage;
        coreEnableToggle.f_93624_ = !movesPage; borderEnableToggle.f_93624_ = !movesPage;
        outlineEnableToggle.f_93624_ = !movesPage;
        damageLeft.f_93624_ = !movesPage; damageRight.f_93624_ = !movesPage;
        armorLeft.f_93624_ = !movesPage; armorRight.f_93624_ = !movesPage;
        secTypeLeft.f_93624_ = !movesPage; secTypeRight.f_93624_ = !movesPage;
        secStatLeft.f_93624_ = !movesPage; secStatRight.f_93624_ = !movesPage;
        secIntLeft.f_93624_ = !movesPage; secIntRight.f_93624_ = !movesPage;
        secDurLeft.f_93624_ = !movesPage; secDurRight.f_93624_ = !movesPage;

        nameField.f_93623_ = !movesPage; coreColorButton.f_93623_ = !movesPage;
        borderColorButton.f_93623_ = !movesPage; outlineColorButton.f_93623_ = !movesPage;
        coreEnableToggle.f_93623_ = !movesPage; borderEnableToggle.f_93623_ = !movesPage;
        outlineEnableToggle.f_93623_ = !movesPage;

        categoryLeft.f_93624_ = movesPage; categoryRight.f_93624_ = movesPage;
        categoryLeft.f_93623_ = movesPage; categoryRight.f_93623_ = movesPage;
        // Ki role arrows appear only for COMBO, and ki move arrows only when a role other than
        // NONE is chosen as well.
        boolean isCombo = movesPage && selectedCategory == StrikeCategory.COMBO;
        kiRoleLeft.f_93624_ = isCombo; kiRoleRight.f_93624_ = isCombo;
        kiRoleLeft.f_93623_ = isCombo; kiRoleRight.f_93623_ = isCombo;
        boolean showKiMove = isCombo && selectedKiMoveRole != ComboKiMoveRole.NONE;
        kiMoveLeft.f_93624_ = showKiMove; kiMoveRight.f_93624_ = showKiMove;
        kiMoveLeft.f_93623_ = showKiMove; kiMoveRight.f_93623_ = showKiMove;

        // On the base page the budget is 0, so no slot arrow can show.
        int effectiveMax = movesPage ? effectiveMaxHits() : 0;
        // Each slot's arrows are only shown when that slot is reachable within the effective
        // slot budget AND the previous slot has a pick.
        for (int i = 0; i < MAX_SLOTS; i++) {
            boolean showSlot = movesPage && slotIsReachable(i, effectiveMax);
            slotLeft[i].f_93624_ = showSlot; slotRight[i].f_93624_ = showSlot;
            slotLeft[i].f_93623_ = showSlot; slotRight[i].f_93623_ = showSlot;
        }
    }

    /** True when slot can be shown: the previous slot is chosen and this one is chosen or has real options. */
    private boolean slotIsReachable(int index, int effectiveMax) {
        // Example with a budget of 4 and slots 0 and 1 chosen: slot 2 shows if it has real
        // options, and slot 3 is hidden because slot 2 is empty.
        if (index >= effectiveMax) return false;
        if (index > 0 && selectedSnippetIds[index - 1] == null) return false;
        if (selectedSnippetIds[index] != null) return true;
        return slotHasRealOptions(index);
    }

    /** True when the slot has at least one real (non-n/a) option, so it is worth showing. */
    private boolean slotHasRealOptions(int index) {
        // candidatesFor uses null for the n/a entry, so only non-null descriptors count as real
        // options.
        for (StrikeComponentDescriptor d : candidatesFor(index)) if (d != null) return true;
        return false;
    }

    private void cycleCategory(int dir) {
        StrikeCategory[] values = StrikeCategory.values();
        // Adding values.length before the modulo keeps a step of -1 from ordinal 0 in range.
        int next = (selectedCategory.ordinal() + dir + values.length) % values.length;
        selectedCategory = values[next];
        // Reset combo-only state when category changes away from COMBO.
        if (selectedCategory != StrikeCategory.COMBO) {
            selectedKiMoveRole = ComboKiMoveRole.NONE;
            selectedKiMoveId = "";
        }
        // Reset damage to the new category's minimum.
        creatorDamage = categoryDamageMin();
        // Snippet picks are cleared because legal continuations depend on the category.
        resetSnippetSelections();
        updatePageVisibility();
        // The label width changes with the category, so the arrow positions are recomputed.
        updateCategoryArrowLayout();
    }

    /** Right-aligns the category label and places its arrows on either side of it. */
    private void updateCategoryArrowLayout() {
        // Right-aligns against panelX+320. With a label 100 wide, the right arrow is at
        // panelX+310, the centre at panelX+256 (310-4-50) and the left arrow at panelX+192
        // (256-50-4-10).
        String label = tr("gui.dalvovo.strike_creator.category").getString()
                + ": " + categoryLabel().getString();
        int textWidth = f_96547_.m_92895_(label);
        int rightAnchor = panelX + 320;
        int arrowWidth = 10;
        int gap = 4;
        int rightArrowX = rightAnchor - arrowWidth;
        categoryCx = rightArrowX - gap - textWidth / 2;
        int leftArrowX = categoryCx - textWidth / 2 - gap - arrowWidth;
        if (categoryLeft != null) categoryLeft.m_252865_(leftArrowX);
        if (categoryRight != null) categoryRight.m_252865_(rightArrowX);
    }

    private void cycleKiRole(int dir) {
        ComboKiMoveRole[] values = ComboKiMoveRole.values();
        int next = (selectedKiMoveRole.ordinal() + dir + values.length) % values.length;
        selectedKiMoveRole = values[next];
        // A role change clears the move and the snippets, because both the legal ki moves and
        // effectiveMaxHits depend on the role.
        selectedKiMoveId = "";
        resetSnippetSelections();
        updatePageVisibility();
    }

    private void cycleKiMove(int dir) {
        // Candidates are the legal moves for the role among the ki attacks the player has
        // unlocked; an empty list clears the choice.
        List<KiAttackData> legal = StrikeAssemblyRules.getLegalKiMoves(selectedKiMoveRole, unlockedKiAttacks());
        if (legal.isEmpty()) { selectedKiMoveId = ""; return; }
        // An id missing from the list counts as index -1. Right then lands on index 0; with three
        // legal moves, left lands on (-1-1+3) % 3 = 1.
        int currentIndex = -1;
        for (int i = 0; i < legal.size(); i++) if (legal.get(i).getId().equals(selectedKiMoveId)) { currentIndex = i; break; }
        int next = (currentIndex + dir + legal.size()) % legal.size();
        selectedKiMoveId = legal.get(next).getId();
    }

    /** Changing a slot clears the selections after it and any creation error. */
    private void cycleSlot(int index, int dir) {
        List<StrikeComponentDescriptor> options = candidatesFor(index);
        // If the current pick is not among the candidates, the right arrow picks the first and the
        // left arrow the last.
        int currentIndex = dir > 0 ? -1 : 0;
        String current = selectedSnippetIds[index];
        for (int i = 0; i < options.size(); i++) {
            StrikeComponentDescriptor d = options.get(i);
            // The n/a entry matches only an empty slot, and a descriptor matches by animation id.
            if ((d == null && current == null) || (d != null && d.getAnimationId().equals(current))) {
                currentIndex = i;
                break;
            }
        }
        // Slot 0 with no legal options has nothing to pick, so it stays as it is.
        if (options.isEmpty()) return;
        int next = (currentIndex + dir + options.size()) % options.size();
        StrikeComponentDescriptor chosen = options.get(next);
        selectedSnippetIds[index] = chosen == null ? null : chosen.getAnimationId();
        // Later picks were chosen as continuations of the old pick, so they are cleared rather
        // than kept.
        for (int i = index + 1; i < MAX_SLOTS; i++) selectedSnippetIds[i] = null;
        creationErrorKey = null;
        updatePageVisibility();
    }

    /**
     * Candidate list for a slot: an n/a entry for every slot after the first, then the legal
     * continuations and any legal finishers not already listed.
     */
    private List<StrikeComponentDescriptor> candidatesFor(int index) {
        List<StrikeComponentDescriptor> options = new ArrayList<>();
        // Slot 0 has no n/a entry, so cycling it always lands on a real snippet when one exists.
        if (index > 0) {
            options.add(null); // n/a: leaves this slot empty
            String prevId = selectedSnippetIds[index - 1];
            // When the previous slot is empty, only n/a is offered.
            if (prevId == null) return options;
        }
        // Legality depends on the snippets chosen so far, the unlocked origins and the slot
        // budget.
        List<StrikeComponentDescriptor> chosen = chosenDescriptorsBefore(index);
        Set<String> unlocked = unlockedOrigins();
        int effectiveMax = effectiveMaxHits();
        List<StrikeComponentDescriptor> continuations =
                StrikeAssemblyRules.getLegalContinuations(selectedCategory, chosen, unlocked, effectiveMax);
        options.addAll(continuations);
        for (StrikeComponentDescriptor finisher
                : StrikeAssemblyRules.getLegalFinishers(selectedCategory, chosen, unlocked)) {
            // A finisher that already appears as a continuation is skipped, matching by animation
            // id, so it isn't listed twice.
            boolean alreadyListed = continuations.stream()
                    .anyMatch(c -> c.getAnimationId().equals(finisher.getAnimationId()));
            if (!alreadyListed) options.add(finisher);
        }
        return options;
    }

    private List<StrikeComponentDescriptor> chosenDescriptorsBefore(int index) {
        List<StrikeComponentDescriptor> chosen = new ArrayList<>();
        for (int i = 0; i < index; i++) {
            String id = selectedSnippetIds[i];
            // Reading stops at the first empty slot; an id the registry doesn't know is skipped,
            // and reading carries on.
            if (id == null) break;
            StrikeComponentDescriptor d = StrikeComponentRegistry.BY_ANIMATION_ID.get(id);
            if (d != null) chosen.add(d);
        }
        return chosen;
    }

    private void resetSnippetSelections() {
        for (int i = 0; i < MAX_SLOTS; i++) selectedSnippetIds[i] = null;
        creationErrorKey = null;
    }

    /** Origins whose snippets the player has unlocked, as reported by the unlock tracker. */
    private Set<String> unlockedOrigins() {
        // Without a client or a player, the set is empty and no origin counts as unlocked.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return Set.of();
        return StrikeUnlockTracker.getUnlockedOrigins(this.f_96541_.f_91074_);
    }

    private Map<String, KiAttackData> unlockedKiAttacks() {
        // A LinkedHashMap keeps the order in which the player's unlocked techniques iterate. Only
        // KiAttackData entries are kept, keyed by technique id.
        Map<String, KiAttackData> result = new LinkedHashMap<>();
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return result;
        StatsProvider.get(StatsCapability.INSTANCE, this.f_96541_.f_91074_).ifPresent(data -> {
            data.getTechniques().getUnlockedTechniques().values().forEach(t -> {
                if (t instanceof KiAttackData kad) result.put(t.getId(), kad);
            });
        });
        return result;
    }

    /**
     * Collects the ids of all unlocked techniques of any kind; createSkill uses them to detect a
     * clashing id.
     */
    private Set<String> allUnlockedTechniqueIds() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return Set.of();
        Set<String> ids = new HashSet<>();
        StatsProvider.get(StatsCapability.INSTANCE, this.f_96541_.f_91074_).ifPresent(data ->
                ids.addAll(data.getTechniques().getUnlockedTechniques().keySet()));
        return ids;
    }

    /**
     * Same walk as chosenDescriptorsBefore, but over all slots: it stops at the first null and
     * skips unknown ids.
     */
    private List<StrikeComponentDescriptor> currentSnippets() {
        List<StrikeComponentDescriptor> result = new ArrayList<>();
        for (String id : selectedSnippetIds) {
            if (id == null) break;
            StrikeComponentDescriptor d = StrikeComponentRegistry.BY_ANIMATION_ID.get(id);
            if (d != null) result.add(d);
        }
        return result;
    }

    private void createSkill() {
        List<StrikeComponentDescriptor> snippets = currentSnippets();
        // Validation covers the snippet chain together with the ki role and move against what the
        // player has unlocked.
        StrikeAssemblyRules.ValidationResult validation = StrikeAssemblyRules.validateComplete(
                selectedCategory, snippets, unlockedOrigins(), selectedKiMoveRole, selectedKiMoveId, unlockedKiAttacks());
        if (!validation.valid()) {
            // The reason constant is lower-cased and appended to the prefix, which gives one
            // translation key per failure reason.
            creationErrorKey = "gui.dalvovo.strike_creator.invalid_sequence."
                    + validation.reason().name().toLowerCase(Locale.ROOT);
            return;
        }
        creationErrorKey = null;
        // Fall back so the attack never ends up with an empty or whitespace-only name.
        String defaultName = "New Skill";
        // A null or blank name becomes "New Skill", and that fallback is the name the duplicate
        // check tests.
        String finalName = creatorName == null ? defaultName : creatorName.trim();
        if (finalName.isEmpty()) {
            finalName = defaultName;
        }
        // Duplicate-name guard (skip on edit, since you're renaming in place): the generated
        // technique id must not already be unlocked, so "New Skill" can't shadow an existing one.
        if (!isEdit && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            String candidateId = TechniqueData.generateId(this.f_96541_.f_91074_.m_5446_().getString(), finalName);
            if (allUnlockedTechniqueIds().contains(candidateId)) {
                creationErrorKey = "gui.dalvovo.strike_creator.duplicate_name";
                return;
            }
        }
        // Only animation ids go into the packet, and the enums are sent by name.
        List<String> snippetIds = new ArrayList<>(snippets.size());
        for (StrikeComponentDescriptor d : snippets) snippetIds.add(d.getAnimationId());
        NetworkHandler.CHANNEL.sendToServer(new CreateStrikeAttackC2S(
                finalName, creatorDamage, creatorArmorPen,
                creatorColorCore, creatorColorBorder, creatorColorOutline,
                creatorAuraCoreEnabled, creatorAuraBorderEnabled, creatorOutlineEnabled,
                creatorSecondaryType.name(), creatorAffectedStat.name(),
                creatorSecondaryIntensity, creatorSecondaryDuration,
                selectedCategory.name(), snippetIds, selectedKiMoveRole.name(), selectedKiMoveId,
                isEdit, editingId));
        // Returns to the parent right after sending, without waiting for any reply.
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background is drawn in screen coordinates; the mouse is then converted to UI
        // coordinates so hit-testing matches the scaled layout.
        this.m_280273_(g);
        int uiMouseX = (int) Math.round(toUiX(mouseX));
        int uiMouseY = (int) Math.round(toUiY(mouseY));
        beginUiScale(g);

        ResourceLocation panelTexture = page == 1 ? MENU_STRIKE_MOVE : MENU_NPC;
        // Samples the PANEL_W x PANEL_H corner of a 512x512 panel texture.
        g.m_280163_(panelTexture, panelX, panelY, 0, 0, PANEL_W, PANEL_H, 512, 512);

        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_, tr("gui.dalvovo.strike_creator.title"),
                panelX + PANEL_W / 2, panelY + 12, 0xFFFFD700);

        renderTypePageToggleRow(g);
        if (page == 0) { renderHeader(g); renderBaseEffects(g); renderSecondaryEffects(g); }
        else { renderMovesPage(g); }

        // The translucent backdrop is drawn before the widgets, so the sliders appear on top of
        // it.
        if (colorPickerVisible) renderColorPickerBackground(g);

        // Widgets render at z 400, above the picker backdrop at z 200 and the panel text.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(0, 0, 400);
        super.m_88315_(g, uiMouseX, uiMouseY, partialTick);
        g.m_280168_().m_85849_();

        endUiScale(g);
    }

    /** "< Page Name >" — the arrows themselves are the only page switch. */
    private void renderTypePageToggleRow(GuiGraphics g) {
        // Drawn at the same centre used to place the page arrows in init, so the label sits
        // between them.
        int r1 = panelY + 32;
        int leftCx = panelX + 72;
        Component label = page == 0 ? tr("gui.dalvovo.strike_creator.page.base")
                : tr("gui.dalvovo.strike_creator.page.moves");
        TextUtil.drawCenteredStringWithBorder(g, f_96547_, label, leftCx, r1, 0xFFFFFFFF);
    }

    private void renderHeader(GuiGraphics g) {
        int r1 = panelY + 32, r2 = panelY + 46, r3 = panelY + 58;
        int leftCx = panelX + 72;
        // The utility line always reads damage; it has no control.
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_,
                tr("gui.dragonminez.skills.creator.utility").m_130946_(": ").m_7220_(tr("technique.utility.damage")), leftCx, r2, 0xFFFFFFFF);

        drawColorRow(g, tr("gui.dragonminez.skills.creator.color.interior"), creatorColorCore, r1);
        drawColorRow(g, tr("gui.dragonminez.skills.creator.color.exterior"), creatorColorBorder, r2);
        drawColorRow(g, tr("gui.dragonminez.skills.creator.color.outline"), creatorColorOutline, r3);
    }

    /**
     * Label on the left, then a black 14x14 frame with a 12x12 swatch inside it. OR-ing in
     * 0xFF000000 makes the stored RGB color opaque.
     */
    private void drawColorRow(GuiGraphics g, Component label, int color, int rowY) {
        TextUtil.drawStringWithBorder(g, this.f_96547_, label, panelX + 234, rowY, 0xFFCCCCCC);
        int sx = panelX + 300, sy = rowY - 2;
        g.m_280509_(sx - 1, sy - 1, sx + 13, sy + 13, 0xFF000000);
        g.m_280509_(sx, sy, sx + 12, sy + 12, 0xFF000000 | color);
    }

    private void renderBaseEffects(GuiGraphics g) {
        int cx = panelX + 84;
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_, tr("gui.dragonminez.technique.base_effects"), cx, panelY + 108, 0xFFFFD700);
        // The multiplier is shown as a rounded percent; 1.35 becomes 135%.
        int damagePercent = Math.round(creatorDamage * 100f);
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_,
                tr("gui.dragonminez.technique.damage").m_130946_(": ").m_7220_(txt(damagePercent + "%")), cx, panelY + 128, 0xFFFFFFFF);
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_,
                tr("gui.dragonminez.technique.armor_pen").m_130946_(": ").m_7220_(txt(creatorArmorPen + "%")), cx, panelY + 148, 0xFFFFFFFF);
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_,
                tr("gui.dragonminez.skills.creator.tp_cost_label").m_130946_(" ").m_7220_(txt(String.valueOf(Math.round(computePreviewTpCost())))), cx, panelY + 168, 0xFFDDDDDD);
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_,
                tr("gui.dragonminez.skills.creator.ki_cost_label").m_130946_(" ").m_7220_(txt(String.valueOf(Math.round(computePreviewKiCost())))), cx, panelY + 188, 0xFFDDDDDD);
    }

    /** TP cost preview for the current settings. */
    private double computePreviewTpCost() {
        // Worked example: damage 1.0, armor 0, no secondary gives a ratio of (1.0-0.5)/1.5 = 0.333
        // and a base of (80 + 533.3) * 1.25 = 766.7, shown as 767. A full-weight secondary
        // multiplies by 1.25, which gives 958.
        float damageRatio = Mth.m_14036_((creatorDamage - DAMAGE_MIN) / (DAMAGE_MAX - DAMAGE_MIN), 0.0F, 1.0F);
        float armorPenRatio = creatorArmorPen / (float) ARMOR_PEN_MAX;
        float base = (TP_BASE + damageRatio * TP_DAMAGE_WEIGHT + armorPenRatio * TP_ARMOR_PEN_WEIGHT) * TP_UTILITY_MULTIPLIER;
        float secondaryMult = 1.0F + (float) previewSecondaryCostWeight() * TP_SECONDARY_MAX_BONUS;
        return Math.max(TP_MIN_COST, Math.round(base * secondaryMult));
    }

    /** Ki cost preview derived from the player's strike damage without forms. */
    private double computePreviewKiCost() {
        // The array lets the lambda write the result. It stays 5 when there is no player or no
        // stats.
        double[] result = {5.0};
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return result[0];
        StatsProvider.get(StatsCapability.INSTANCE, this.f_96541_.f_91074_).ifPresent(data -> {
            // Example: strike damage 40 at multiplier 1.5 gives 60 * 0.35 / 2 = 10.5, which is
            // shown as 11.
            double baseDamage = data.getStrikeDamageNoForms() * creatorDamage;
            result[0] = Math.max(5.0, baseDamage * 0.35 / 2.0);
        });
        return result[0];
    }

    private double previewSecondaryCostWeight() {
        if (creatorSecondaryType == KiAttackData.SecondaryEffectType.NONE
                || creatorSecondaryIntensity <= 0 || creatorSecondaryDuration <= 0) return 0;
        // Intensity is normalised over 5 to 50 and duration over 1 to 8. Intensity 30 and duration
        // 4 give 0.556*0.6 + 0.429*0.4 = 0.505.
        float intensityNorm = Mth.m_14036_((creatorSecondaryIntensity - 5.0F) / 45.0F, 0.0F, 1.0F);
        float durationNorm = Mth.m_14036_((creatorSecondaryDuration - 1) / 7.0F, 0.0F, 1.0F);
        return intensityNorm * 0.6 + durationNorm * 0.4;
    }

    private void renderSecondaryEffects(GuiGraphics g) {
        int cx = panelX + 259;
        // With type NONE, the stat, intensity and duration rows are drawn grey but their arrows
        // still change the values.
        boolean hasSec = creatorSecondaryType != KiAttackData.SecondaryEffectType.NONE;
        int active = 0xFFFFFFFF, inactive = 0xFF777777;
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_, tr("gui.dragonminez.technique.secondary_effects"), cx, panelY + 108, 0xFFFFD700);
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_,
                tr("gui.dragonminez.technique.effect_type").m_130946_(": ").m_7220_(tr("gui.dragonminez.technique.effect_type." + creatorSecondaryType.name().toLowerCase(Locale.ROOT))), cx, panelY + 128, active);
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_,
                tr("gui.dragonminez.technique.affected_stat").m_130946_(": ").m_7220_(tr("gui.dragonminez.technique.affected_stat." + creatorAffectedStat.name().toLowerCase(Locale.ROOT))), cx, panelY + 148, hasSec ? active : inactive);
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_,
                tr("gui.dragonminez.technique.intensity").m_130946_(": ").m_7220_(txt(creatorSecondaryIntensity + "%")), cx, panelY + 168, hasSec ? active : inactive);
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_,
                tr("gui.dragonminez.technique.duration").m_130946_(": ").m_7220_(txt(creatorSecondaryDuration + "s")), cx, panelY + 188, hasSec ? active : inactive);
    }

    private void renderMovesPage(GuiGraphics g) {
        int cx = panelX + 172;
        int row = 0;
        // The category row is centred on categoryCx rather than cx, so it stays between its
        // right-aligned arrows.
        drawMovesRow(g, row++, txt(tr("gui.dalvovo.strike_creator.category").getString() + ": " + categoryLabel().getString()), categoryCx, 0xFFFFFFFF);
        // Ki rows take rows 1 and 2 only for COMBO; slot rows always use 3+i, so their text lines
        // up with the slot arrows.
        if (selectedCategory == StrikeCategory.COMBO) {
            drawMovesRow(g, row++, txt(fitRowText(tr("gui.dalvovo.strike_creator.ki_role").getString() + ": "
                    + tr("gui.dalvovo.strike_creator.ki_role." + selectedKiMoveRole.name().toLowerCase(Locale.ROOT)).getString())), cx, 0xFFFFFFFF);
            if (selectedKiMoveRole != ComboKiMoveRole.NONE) {
                drawMovesRow(g, row++, txt(fitRowText(tr("gui.dalvovo.strike_creator.ki_move").getString() + ": " + kiMoveRowLabel())), cx, 0xFFFFFFFF);
            }
        }
        int effectiveMax = effectiveMaxHits();
        // Show sequential slots from the start; hide unreachable ones as if they never existed.
        for (int i = 0; i < effectiveMax && slotIsReachable(i, effectiveMax); i++) {
            // An empty slot shows the n/a label; otherwise the registry descriptor provides the
            // name.
            String value = selectedSnippetIds[i] == null
                    ? tr("gui.dalvovo.strike_creator.na").getString()
                    : snippetDisplayName(StrikeComponentRegistry.BY_ANIMATION_ID.get(selectedSnippetIds[i])).getString();
            String label = tr("gui.dalvovo.strike_creator.move", i + 1).getString() + ": " + value;
            drawMovesRow(g, 3 + i, txt(fitRowText(label)), cx, 0xFFFFFFFF);
        }

        // Error message at the very bottom, after the move slots.
        if (creationErrorKey != null) {
            // The error appears 30 units above the panel's bottom edge, centred under the slots.
            TextUtil.drawCenteredStringWithBorder(g, this.f_96547_,
                    tr(creationErrorKey), cx, panelY + PANEL_H - 30, 0xFFFF0000);
        }
    }

    private Component categoryLabel() {
        return tr("gui.dalvovo.strike_creator.category." + selectedCategory.name().toLowerCase(Locale.ROOT));
    }

    private String kiMoveRowLabel() {
        // No id, or an id that is no longer among the unlocked ki attacks, shows as n/a.
        if (selectedKiMoveId.isEmpty()) return tr("gui.dalvovo.strike_creator.na").getString();
        KiAttackData selected = unlockedKiAttacks().get(selectedKiMoveId);
        return selected == null ? tr("gui.dalvovo.strike_creator.na").getString() : kiAttackDisplayName(selected).getString();
    }

    /**
     * Fit a raw UI label into the row's usable width with a "..." suffix when too wide. Called only
     * on fully-assembled labels, never on individual name pieces.
     */
    private String fitRowText(String text) {
        // Example: a 200-wide label with a 9-wide "..." is cut to the longest prefix within 177
        // units, then the ellipsis is appended.
        int maxWidth = 186;
        if (f_96547_.m_92895_(text) <= maxWidth) return text;
        String ellipsis = "...";
        int budget = Math.max(0, maxWidth - f_96547_.m_92895_(ellipsis));
        return f_96547_.m_92834_(text, budget) + ellipsis;
    }

    private Component kiAttackDisplayName(KiAttackData data) {
        String raw = data.getName();
        // When the component built from the raw name reads back as the raw name itself, the raw
        // name is shown as literal text; an empty or null name shows the unknown-move label.
        if (raw != null && !raw.isEmpty()) {
            Component translated = tr(raw);
            return translated.getString().equals(raw) ? txt(raw) : translated;
        }
        return tr("gui.dalvovo.strike_creator.unknown_move");
    }

    /** Origin technique name followed by either the finisher label or the snippet's hit number. */
    private Component snippetDisplayName(StrikeComponentDescriptor d) {
        // Example: origin "rapid_punch" becomes "Rapid punch", and a snippet with original index 2
        // is labelled as hit 3.
        String origin = d.getOriginTechniqueId();
        String capitalized = origin.isEmpty() ? origin :
                Character.toUpperCase(origin.charAt(0)) + origin.substring(1).replace('_', ' ');
        if (d.getRole() == StrikeComponentDescriptor.SnippetRole.FINISHER) {
            return txt(capitalized).m_6881_().m_130946_(" ")
                    .m_7220_(tr("gui.dalvovo.strike_creator.ki_role.finisher"));
        }
        return txt(capitalized).m_6881_().m_130946_(" ")
                .m_7220_(tr("gui.dalvovo.strike_creator.snippet_hit", d.getOriginalSequenceIndex() + 1));
    }

    private void drawMovesRow(GuiGraphics g, int row, Component label, int cx, int color) {
        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_, label, cx, movesRowY(row), color);
    }

    private void renderColorPickerBackground(GuiGraphics g) {
        // The backdrop is pushed to z 200 and spans the picker area plus a 5-unit margin, with its
        // translucent black (0xCC alpha) dimming the panel behind it.
        PoseStack poseStack = g.m_280168_();
        poseStack.m_85836_();
        poseStack.m_85837_(0, 0, 200);
        int sliderX = pickerOriginX(), sliderY = pickerOriginY();
        g.m_280509_(sliderX - 5, sliderY - 5, sliderX + 90 + 5, sliderY + 50 + 6, 0xCC000000);
        poseStack.m_85849_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first; the code below runs only when no widget consumed it.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        double uiMouseX = toUiX(mouseX), uiMouseY = toUiY(mouseY);

        if (colorPickerVisible) {
            int sliderX = pickerOriginX(), sliderY = pickerOriginY();
            int pickerW = 90, pickerH = 56;
            // The hit box covers the slider column plus a 5-unit margin, in UI coordinates.
            boolean insidePicker = uiMouseX >= sliderX - 5 && uiMouseX <= sliderX + pickerW + 5 && uiMouseY >= sliderY - 5 && uiMouseY <= sliderY + pickerH + 5;
            int sx = panelX + 300;
            // The three 12x12 swatch squares for the core, border and outline rows.
            boolean insideColorButtons = (uiMouseX >= sx && uiMouseX <= sx + 12 && uiMouseY >= panelY + 30 && uiMouseY <= panelY + 42)
                    || (uiMouseX >= sx && uiMouseX <= sx + 12 && uiMouseY >= panelY + 44 && uiMouseY <= panelY + 56)
                    || (uiMouseX >= sx && uiMouseX <= sx + 12 && uiMouseY >= panelY + 56 && uiMouseY <= panelY + 68);
            // A click outside both areas closes the picker and is consumed, so it does nothing
            // else.
            if (!insidePicker && !insideColorButtons) { hideColorPicker(); return true; }
            return false;
        }
        return false;
    }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 closes the screen the same way the cancel button does, before any widget
        // sees the key.
        if (keyCode == 256) { this.m_7379_(); return true; }
        boolean handled = super.m_7933_(keyCode, scanCode, modifiers);
        // A key steps an arrow once: only a held mouse button, ended by its release, repeats it.
        heldAdjuster = null;
        return handled;
    }

    /**
     * Hides the picker, then returns to the parent screen instead of closing to the game.
     */
    @Override public void m_7379_() { hideColorPicker(); if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent); }
    /**
     * Returning false keeps the game running behind this screen.
     */
    @Override public boolean m_7043_() { return false; }
}
