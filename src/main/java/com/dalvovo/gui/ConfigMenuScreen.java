/*
 * Builds and draws a centred configuration panel with up to three pages (feature toggles, tuning
 * values, compat states), picked from a bitmask when the screen is constructed. Widgets are never
 * edited in place. A tab click, scroll, step or cycle changes some state (selected page, a
 * per-page scroll offset or a config value) and then calls rebuildConfigWidgets, which clears all
 * children and recreates the tabs, the close button and the current page's rows. Rendering walks
 * the same key lists with the same scroll offset to draw labels, values and hover descriptions
 * beside those widgets, so the row maths in the rebuild and render methods must stay in step. Each
 * edit is saved locally first and is sent to the server as a client-to-server packet only when
 * hasServerConnection holds.
 */
package com.dalvovo.gui;

import com.dalvovo.config.ConfigDescriptions;
import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.menu.ConfigMenuPage;
import com.dalvovo.network.NetworkHandler;
import com.dalvovo.network.SetCompatFieldC2S;
import com.dalvovo.network.SetFeatureToggleC2S;
import com.dalvovo.network.SetTuningFieldC2S;
import com.dragonminez.client.gui.buttons.CustomTextureButton;
import com.dragonminez.client.gui.buttons.SwitchButton;
import com.dragonminez.client.gui.character.util.ScaledScreen;
import com.dragonminez.client.util.TextUtil;
import com.dragonminez.common.init.MainSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ConfigMenuScreen extends ScaledScreen {
    private static final ResourceLocation MENU_BG = new ResourceLocation("dalvovo", "textures/gui/menu/menu_strike_move.png");
    /**
     * Panel size in UI units. The background draws exactly this region, and the screen centres it
     * in the override below.
     */
    private static final int PANEL_W = 345;
    private static final int PANEL_H = 273;
    /**
     * Twelve rows of 16 give a 192-unit list area that starts 40 below the panel top, so rows
     * occupy panelY+40 up to panelY+232.
     */
    private static final int ROWS_VISIBLE = 12;
    private static final int ROW_HEIGHT = 16;
    private static final int LIST_TOP_OFFSET = 40;
    // Horizontal offsets: the label column is measured from the panel's left edge, the tuning
    // [-]/[+] buttons and value column from its right edge.
    private static final int LABEL_X_OFFSET = 54;
    /**
     * With PANEL_W 345, the dec button lands at panelX+257 (12 wide, ending at 269) and the inc
     * button at panelX+299. The value is centred at panelX+284, midway between 269 and 299.
     */
    private static final int TUNING_DEC_X_OFFSET = -88;
    private static final int TUNING_INC_X_OFFSET = -46;
    private static final int TUNING_VALUE_CENTER_X_OFFSET = -61;
    private enum Page { TOGGLES, TUNING, COMPAT }

    /**
     * Holds only the enabled pages, always in the order toggles, tuning, compat, and is never
     * empty once the constructor ends. selectedPage is only ever set from this list, so it is
     * always one of these pages.
     */
    private final List<Page> pages = new ArrayList<>();
    private Page selectedPage;
    private int panelX;
    private int panelY;
    /**
     * Index of the first visible key for each page. Offsets are kept separately, so switching tabs
     * and back keeps each page's position. Arrows and the wheel may push an offset out of range,
     * but each row rebuild clamps it before any use, and rendering only runs after such a rebuild.
     */
    private int toggleScroll = 0;
    private int tuningScroll = 0;
    private int compatScroll = 0;

    // Description of whichever row the cursor last hovered this frame, rendered as a tooltip at the mouse.
    private String hoveredDescription;

    /**
     * Key lists are captured once when the screen is created. Their order is the row order, and
     * the render methods index them with the same offsets as the rebuild methods.
     */
    private final List<String> toggleKeys = DalvoVoFeatureToggles.allKeys();
    private final List<String> tuningKeys = DalvoVoConfig.allKeys();
    private final List<String> compatKeys = DMZCompatConfig.allKeys();

    /**
     * True when the client instance returns a non-null value from m_91403_. Every send below is
     * gated on this, so edits made while it is null are only saved locally.
     */
    private static boolean hasServerConnection() {
        return Minecraft.m_91087_().m_91403_() != null;
    }

    /**
     * Example: a mask with the toggles and compat bits gives pages [TOGGLES, COMPAT] and a visible
     * tab bar. A mask with only the tuning bit gives a single page and no tabs. A mask with none
     * of the three bits set falls back to TOGGLES.
     */
    public ConfigMenuScreen(int pageMask) {
        super(Component.m_237115_("gui.dalvovo.config_menu.title"));
        // Bit 1 = toggles, bit 2 = tuning, bit 4 = compat.
        if ((pageMask & ConfigMenuPage.TOGGLES) != 0) pages.add(Page.TOGGLES);
        if ((pageMask & ConfigMenuPage.TUNING) != 0) pages.add(Page.TUNING);
        if ((pageMask & ConfigMenuPage.COMPAT) != 0) pages.add(Page.COMPAT);
        // Guard so the screen can never open with no page selected.
        if (pages.isEmpty()) pages.add(Page.TOGGLES);
        // The first enabled page is shown on open.
        this.selectedPage = pages.get(0);
    }

    @Override
    protected void m_7856_() {
        // Integer centring. For example, a UI width of 427 gives (427-345)/2 = 41. A UI narrower
        // than the panel makes panelX negative, so the panel extends past the left edge.
        this.panelX = (this.getUiWidth() - PANEL_W) / 2;
        this.panelY = (this.getUiHeight() - PANEL_H) / 2;
        // Widget positions depend on panelX/panelY, so they are rebuilt each time this runs.
        rebuildConfigWidgets();
    }

    private void rebuildConfigWidgets() {
        this.m_169413_(); // clear all children, incl. any tab buttons from a prior rebuild

        // Page tabs. A single page means there is nothing to choose between, so the tab bar is hidden.
        if (pages.size() > 1) {
            // Tabs are 70 wide on a 74 step, leaving a 4-unit gap. Three tabs start at panelX+20,
            // +94 and +168, and the last one ends at +238.
            int tabX = panelX + 20;
            for (Page page : pages) {
                // The lambda captures its own page. Selecting it keeps that page's stored scroll
                // offset, which the next row rebuild clamps.
                Button tab = Button.m_253074_(Component.m_237115_(tabLangKey(page)), btn -> {
                            selectedPage = page;
                            rebuildConfigWidgets();
                        })
                        .m_252987_(tabX, panelY + 24, 70, 14)
                        .m_253136_();
                this.m_142416_(tab);
                tabX += 74;
            }
        }

        // Close button sits at the bottom right, spanning panelX+285..329 horizontally at
        // panelY+251.
        Button close = Button.m_253074_(Component.m_237115_("gui.dalvovo.config_menu.close"), btn -> this.m_7379_())
                .m_252987_(panelX + PANEL_W - 60, panelY + PANEL_H - 22, 44, 14)
                .m_253136_();
        this.m_142416_(close);

        // Only the selected page's rows exist at any time. A tab click discards the previous
        // page's widgets through the clear at the top.
        switch (selectedPage) {
            case TOGGLES -> rebuildTogglesRows();
            case TUNING -> rebuildTuningRows();
            case COMPAT -> rebuildCompatRows();
        }
    }

    private void rebuildTogglesRows() {
        int listTop = panelY + LIST_TOP_OFFSET;
        // Example: 20 keys give maxScroll 8, so offsets 0..8 are valid. With 12 keys or fewer,
        // maxScroll is 0, the offset is forced to 0 and no arrows are added.
        int maxScroll = Math.max(0, toggleKeys.size() - ROWS_VISIBLE);
        toggleScroll = Math.max(0, Math.min(toggleScroll, maxScroll));

        for (int row = 0; row < ROWS_VISIBLE; row++) {
            int keyIndex = toggleScroll + row;
            // The last screenful may hold fewer than 12 rows. The loop stops at the end of the
            // list.
            if (keyIndex >= toggleKeys.size()) break;
            String key = toggleKeys.get(keyIndex);
            int y = listTop + row * ROW_HEIGHT;

            boolean current = DalvoVoFeatureToggles.get(key);
            SwitchButton toggle = new SwitchButton(panelX + 20, y, current, Component.m_237119_(), btn -> {
                // The new value is the negation of the value stored at click time, not of the
                // captured current. The sound, the saved value and the packet therefore all derive
                // from the same source.
                boolean wasOn = DalvoVoFeatureToggles.get(key);
                ((SwitchButton) btn).toggle();
                // The sound plays only when f_91074_ is non-null. Saving and sending still happen
                // without it.
                if (Minecraft.m_91087_().f_91074_ != null) {
                    Minecraft.m_91087_().f_91074_.m_216990_((wasOn ? MainSounds.SWITCH_OFF : MainSounds.SWITCH_ON).get());
                }
                // No rebuild is needed because the switch already flipped itself visually.
                DalvoVoFeatureToggles.setAndSave(key, !wasOn);
                if (hasServerConnection()) {
                    NetworkHandler.CHANNEL.sendToServer(new SetFeatureToggleC2S(key, !wasOn));
                }
            });
            this.m_142416_(toggle);
        }

        // Arrows are placed at panelX+319, with up at the list top and down at listTop+176 (192
        // minus 16). The click handlers do no bounds checks and rely on the clamp at the start of
        // the next rebuild.
        if (maxScroll > 0) {
            CustomTextureButton up = scrollArrow(panelX + PANEL_W - 26, listTop, true, () -> {
                toggleScroll--;
                rebuildConfigWidgets();
            });
            CustomTextureButton down = scrollArrow(panelX + PANEL_W - 26, listTop + ROWS_VISIBLE * ROW_HEIGHT - 16, false, () -> {
                toggleScroll++;
                rebuildConfigWidgets();
            });
            this.m_142416_(up);
            this.m_142416_(down);
        }
    }

    /**
     * Boolean tuning fields become switches and other fields get [-]/[+] step buttons. Numeric
     * values are not widgets; renderTuningLabels draws them every frame.
     */
    private void rebuildTuningRows() {
        int listTop = panelY + LIST_TOP_OFFSET;
        int maxScroll = Math.max(0, tuningKeys.size() - ROWS_VISIBLE);
        tuningScroll = Math.max(0, Math.min(tuningScroll, maxScroll));

        for (int row = 0; row < ROWS_VISIBLE; row++) {
            int keyIndex = tuningScroll + row;
            if (keyIndex >= tuningKeys.size()) break;
            String key = tuningKeys.get(keyIndex);
            int y = listTop + row * ROW_HEIGHT;

            if (DalvoVoConfig.type(key) == DalvoVoConfig.FieldType.BOOLEAN) {
                final boolean current = DalvoVoConfig.getBoolean(key);
                SwitchButton toggle = new SwitchButton(panelX + 20, y, current, Component.m_237119_(), btn -> {
                    boolean wasOn = DalvoVoConfig.getBoolean(key);
                    ((SwitchButton) btn).toggle();
                    if (Minecraft.m_91087_().f_91074_ != null) {
                        Minecraft.m_91087_().f_91074_.m_216990_((wasOn ? MainSounds.SWITCH_OFF : MainSounds.SWITCH_ON).get());
                    }
                    DalvoVoConfig.setBooleanAndSave(key, !wasOn);
                    if (hasServerConnection()) {
                        // Booleans share the numeric tuning packet, travelling as 1.0 for on and
                        // 0.0 for off.
                        NetworkHandler.CHANNEL.sendToServer(new SetTuningFieldC2S(key, wasOn ? 0.0f : 1.0f));
                    }
                });
                this.m_142416_(toggle);
            } else {
                final double step = DalvoVoConfig.step(key);
                final double min = DalvoVoConfig.min(key);
                final double max = DalvoVoConfig.max(key);

                // [-]/[+] buttons step the value, clamped to the field's range.
                int decX = panelX + PANEL_W + TUNING_DEC_X_OFFSET;
                int incX = panelX + PANEL_W + TUNING_INC_X_OFFSET;
                int buttonY = y + 2;

                CustomTextureButton dec = tuningStepButton(decX, buttonY, false, () -> {
                    // Example: value 0.5, step 0.25, min 0.4 gives 0.25, which is clamped to 0.4.
                    // The value is saved as a double but sent as a float, so the server can
                    // receive a value rounded from the locally saved one.
                    double next = Math.max(min, DalvoVoConfig.getNumeric(key) - step);
                    DalvoVoConfig.setNumericAndSave(key, next);
                    if (hasServerConnection()) NetworkHandler.CHANNEL.sendToServer(new SetTuningFieldC2S(key, (float) next));
                    rebuildConfigWidgets();
                });
                CustomTextureButton inc = tuningStepButton(incX, buttonY, true, () -> {
                    // Mirrors the decrease: for example, value 9.8, step 0.5, max 10 gives 10.3,
                    // which is clamped to 10.
                    double next = Math.min(max, DalvoVoConfig.getNumeric(key) + step);
                    DalvoVoConfig.setNumericAndSave(key, next);
                    if (hasServerConnection()) NetworkHandler.CHANNEL.sendToServer(new SetTuningFieldC2S(key, (float) next));
                    rebuildConfigWidgets();
                });
                this.m_142416_(dec);
                this.m_142416_(inc);
            }
        }

        if (maxScroll > 0) {
            CustomTextureButton up = scrollArrow(panelX + PANEL_W - 26, listTop, true, () -> {
                tuningScroll--;
                rebuildConfigWidgets();
            });
            CustomTextureButton down = scrollArrow(panelX + PANEL_W - 26, listTop + ROWS_VISIBLE * ROW_HEIGHT - 16, false, () -> {
                tuningScroll++;
                rebuildConfigWidgets();
            });
            this.m_142416_(up);
            this.m_142416_(down);
        }
    }

    /**
     * Both step buttons are 12x11 and draw a 10x10 texture region from the same sheet as the
     * scroll arrows. Increase uses texture column 0 and decrease uses column 142.
     */
    private CustomTextureButton tuningStepButton(int x, int y, boolean increase, Runnable onPress) {
        return new CustomTextureButton.Builder()
                .position(x, y)
                .size(12, 11)
                .texture(new ResourceLocation("dragonminez", "textures/gui/buttons/characterbuttons.png"))
                .textureCoords(increase ? 0 : 142, 0, increase ? 0 : 142, 10)
                .textureSize(10, 10)
                .message(Component.m_237119_())
                .onPress(btn -> onPress.run())
                .build();
    }

    /**
     * Each compat key becomes a single button whose text is its current state. The key's label is
     * drawn separately by renderCompatLabels.
     */
    private void rebuildCompatRows() {
        int listTop = panelY + LIST_TOP_OFFSET;
        int maxScroll = Math.max(0, compatKeys.size() - ROWS_VISIBLE);
        compatScroll = Math.max(0, Math.min(compatScroll, maxScroll));

        for (int row = 0; row < ROWS_VISIBLE; row++) {
            int keyIndex = compatScroll + row;
            if (keyIndex >= compatKeys.size()) break;
            String key = compatKeys.get(keyIndex);
            int y = listTop + row * ROW_HEIGHT;

            Button cycle = Button.m_253074_(compatStateLabel(DMZCompatConfig.getState(key)), btn -> {
                        // Two-state cycle: "dmzr" becomes "overhaul", and any other state,
                        // including "overhaul", becomes "dmzr". The rebuild is required because
                        // the button's text is fixed when it is created.
                        String next = DMZCompatConfig.getState(key).equals("dmzr") ? "overhaul" : "dmzr";
                        DMZCompatConfig.setAndSave(key, next);
                        if (hasServerConnection()) NetworkHandler.CHANNEL.sendToServer(new SetCompatFieldC2S(key, next));
                        rebuildConfigWidgets();
                    })
                    .m_252987_(panelX + PANEL_W - 100, y, 70, 14)
                    .m_253136_();
            this.m_142416_(cycle);
        }

        if (maxScroll > 0) {
            CustomTextureButton up = scrollArrow(panelX + PANEL_W - 26, listTop, true, () -> {
                compatScroll--;
                rebuildConfigWidgets();
            });
            CustomTextureButton down = scrollArrow(panelX + PANEL_W - 26, listTop + ROWS_VISIBLE * ROW_HEIGHT - 16, false, () -> {
                compatScroll++;
                rebuildConfigWidgets();
            });
            this.m_142416_(up);
            this.m_142416_(down);
        }
    }

    /**
     * The state string is appended to the key directly, so "overhaul" becomes
     * "gui.dalvovo.config_menu.compat_state.overhaul". Unlike the row labels, there is no raw-text
     * fallback here.
     */
    private Component compatStateLabel(String state) {
        return Component.m_237115_("gui.dalvovo.config_menu.compat_state." + state);
    }

    /**
     * Arrows are 10x15 and draw an 8x14 region. Up uses texture column 32 and down uses column 20.
     */
    private CustomTextureButton scrollArrow(int x, int y, boolean up, Runnable onPress) {
        return new CustomTextureButton.Builder()
                .position(x, y)
                .size(10, 15)
                .texture(new ResourceLocation("dragonminez", "textures/gui/buttons/characterbuttons.png"))
                .textureCoords(up ? 32 : 20, 0, up ? 32 : 20, 14)
                .textureSize(8, 14)
                .message(Component.m_237119_())
                .onPress(btn -> onPress.run())
                .build();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only the sign of delta counts, so any positive delta moves one row toward the top and
        // any negative delta one row down. The offset may go out of range, and the rebuild that
        // follows clamps it. The event is always reported as handled.
        int signum = (int) Math.signum(delta);
        switch (selectedPage) {
            case TOGGLES -> toggleScroll -= signum;
            case TUNING -> tuningScroll -= signum;
            case COMPAT -> compatScroll -= signum;
        }
        rebuildConfigWidgets();
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Called before beginUiScale, so it runs outside the UI scaling.
        this.m_280273_(graphics);
        // Mouse arrives in real window coordinates; hit-testing, widget rendering and tooltips all work in the
        // GUI-scaled coordinate space, so convert once here.
        int uiMouseX = (int) Math.round(this.toUiX(mouseX));
        int uiMouseY = (int) Math.round(this.toUiY(mouseY));

        beginUiScale(graphics);

        // Draws the top-left PANEL_W x PANEL_H region of a 512x512 texture.
        graphics.m_280163_(MENU_BG, panelX, panelY, 0, 0, PANEL_W, PANEL_H, 512, 512);

        TextUtil.drawCenteredStringWithBorder(graphics, this.f_96547_, Component.m_237115_("gui.dalvovo.config_menu.title"),
                panelX + PANEL_W / 2, panelY + 12, 0xFFFFD700);

        // Reset hover state once per frame; each page's row renderer assigns it when its row is under the cursor.
        this.hoveredDescription = null;

        switch (selectedPage) {
            case TOGGLES -> renderToggleLabels(graphics, uiMouseX, uiMouseY);
            case TUNING -> renderTuningLabels(graphics, uiMouseX, uiMouseY);
            case COMPAT -> renderCompatLabels(graphics, uiMouseX, uiMouseY);
        }

        // Render the widgets on a depth-shifted pose so they sit above the panel background and labels.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85837_(0.0D, 0.0D, 400.0D);
        // The superclass receives the converted mouse position, so widget hover states match the
        // scaled layout.
        super.m_88315_(graphics, uiMouseX, uiMouseY, partialTick);
        graphics.m_280168_().m_85849_();

        // Drawn after the widgets so the tooltip is not covered by them, and wrapped to 200 units.
        // A row whose description lookup yields null shows no tooltip.
        if (this.hoveredDescription != null) {
            graphics.m_280245_(this.f_96547_, this.f_96547_.m_92923_(Component.m_237113_(this.hoveredDescription), 200), uiMouseX, uiMouseY);
        }

        // When the tuning page isn't part of this menu, show a hint about it near the bottom of the panel.
        if (!pages.contains(Page.TUNING)) {
            // The hint wraps within 305 units starting at panelY+227, below the last list row at
            // panelY+232 minus a row's height.
            graphics.m_280554_(this.f_96547_, Component.m_237115_("gui.dalvovo.config_menu.tuning_hint"),
                    panelX + 20, panelY + PANEL_H - 46, 305, 0xAAAAAA);
        }

        // Must pair with beginUiScale above; everything drawn in between uses UI coordinates.
        endUiScale(graphics);
    }

    /**
     * Example band: x from panelX+18 to panelX+327 inclusive. The y range is half-open, so a
     * cursor on a row boundary belongs only to the lower row and at most one row matches.
     */
    private boolean isRowHovered(int uiMouseX, int uiMouseY, int rowY) {
        return uiMouseX >= panelX + 18 && uiMouseX <= panelX + PANEL_W - 18
                && uiMouseY >= rowY && uiMouseY < rowY + ROW_HEIGHT;
    }

    /**
     * Uses the same row maths as rebuildTogglesRows, with the offset already clamped by the latest
     * rebuild.
     */
    private void renderToggleLabels(GuiGraphics graphics, int uiMouseX, int uiMouseY) {
        int listTop = panelY + LIST_TOP_OFFSET;
        for (int row = 0; row < ROWS_VISIBLE; row++) {
            int keyIndex = toggleScroll + row;
            if (keyIndex >= toggleKeys.size()) break;
            String key = toggleKeys.get(keyIndex);
            int y = listTop + row * ROW_HEIGHT;
            String langKey = "gui.dalvovo.config_menu.toggle." + key;
            // Fall back to the raw key when no translation exists.
            Component label = I18n.m_118936_(langKey) ? Component.m_237115_(langKey) : Component.m_237113_(key);
            graphics.m_280430_(this.f_96547_, label, panelX + LABEL_X_OFFSET, y + 3, 0xFFFFFF);
            // Row bands never overlap, so at most one row sets the description each frame.
            if (isRowHovered(uiMouseX, uiMouseY, y)) this.hoveredDescription = ConfigDescriptions.TOGGLES.get(key);
        }
    }

    private void renderTuningLabels(GuiGraphics graphics, int uiMouseX, int uiMouseY) {
        int listTop = panelY + LIST_TOP_OFFSET;
        for (int row = 0; row < ROWS_VISIBLE; row++) {
            int keyIndex = tuningScroll + row;
            if (keyIndex >= tuningKeys.size()) break;
            String key = tuningKeys.get(keyIndex);
            int y = listTop + row * ROW_HEIGHT;
            String langKey = "gui.dalvovo.config_menu.tuning." + key;
            // Fall back to the raw key when no translation exists.
            Component label = I18n.m_118936_(langKey) ? Component.m_237115_(langKey) : Component.m_237113_(key);
            graphics.m_280430_(this.f_96547_, label, panelX + LABEL_X_OFFSET, y + 3, 0xFFFFFF);
            if (isRowHovered(uiMouseX, uiMouseY, y)) this.hoveredDescription = ConfigDescriptions.TUNING.get(key);

            if (DalvoVoConfig.type(key) != DalvoVoConfig.FieldType.BOOLEAN) {
                double value = DalvoVoConfig.getNumeric(key);
                // INT fields are cast, which truncates: 3.9 shows as "3". Other numeric fields use
                // two decimals, so 1.5 shows as "1.50".
                String valueText = DalvoVoConfig.type(key) == DalvoVoConfig.FieldType.INT
                        ? String.valueOf((int) value)
                        : String.format("%.2f", value);
                int valueCenterX = panelX + PANEL_W + TUNING_VALUE_CENTER_X_OFFSET;
                // Centred at panelX+284, between the step buttons placed by rebuildTuningRows.
                graphics.m_280137_(this.f_96547_, valueText, valueCenterX, y + 3, 0xFFFFFF);
            }
        }
    }

    private void renderCompatLabels(GuiGraphics graphics, int uiMouseX, int uiMouseY) {
        int listTop = panelY + LIST_TOP_OFFSET;
        for (int row = 0; row < ROWS_VISIBLE; row++) {
            int keyIndex = compatScroll + row;
            if (keyIndex >= compatKeys.size()) break;
            String key = compatKeys.get(keyIndex);
            int y = listTop + row * ROW_HEIGHT;
            String langKey = "gui.dalvovo.config_menu.compat." + key;
            // Fall back to the raw key when no translation exists.
            Component label = I18n.m_118936_(langKey) ? Component.m_237115_(langKey) : Component.m_237113_(key);
            // The compat page has no switch column, so labels start at panelX+20. They sit at y+6
            // to align with the 14-high cycle buttons.
            graphics.m_280430_(this.f_96547_, label, panelX + 20, y + 6, 0xFFFFFF);
            if (isRowHovered(uiMouseX, uiMouseY, y)) this.hoveredDescription = ConfigDescriptions.COMPAT.get(key);
        }
    }

    /**
     * Tab captions are always translation keys, with no raw-text fallback.
     */
    private String tabLangKey(Page page) {
        return switch (page) {
            case TOGGLES -> "gui.dalvovo.config_menu.tab.toggles";
            case TUNING -> "gui.dalvovo.config_menu.tab.tuning";
            case COMPAT -> "gui.dalvovo.config_menu.tab.compat";
        };
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
