// Stand-in for DMZ's ScaledScreen: a screen laid out in UI units, drawn and hit-tested at one UI scale (below 1 when
// the window is smaller than the screen's minimum size), with its tr/txt text helpers.
package com.dragonminez.client.gui.character.util;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class ScaledScreen extends Screen {

    /** Screen units per UI unit; the host's window fits every DMZ panel at 1. */
    protected double uiScale = 1.0;

    protected ScaledScreen(Component title) {
        super(title);
    }

    /** The smallest window, in screen units, the screen fits at scale 1; 0 for any. */
    protected int getMinGuiWidth() {
        return 0;
    }

    protected int getMinGuiHeight() {
        return 0;
    }

    @Override
    protected void m_7856_() {
        double fitWidth = getMinGuiWidth() > 0 ? (double) this.f_96543_ / getMinGuiWidth() : 1.0;
        double fitHeight = getMinGuiHeight() > 0 ? (double) this.f_96544_ / getMinGuiHeight() : 1.0;
        this.uiScale = Math.min(1.0, Math.min(fitWidth, fitHeight));
    }

    /** A translated text. */
    protected MutableComponent tr(String key, Object... args) {
        return Component.m_237110_(key, args);
    }

    /** A literal text. */
    protected MutableComponent txt(String text) {
        return Component.m_237113_(text);
    }

    public int getUiWidth() {
        return (int) (this.f_96543_ / uiScale);
    }

    public int getUiHeight() {
        return (int) (this.f_96544_ / uiScale);
    }

    public double toUiX(double screenX) {
        return screenX / uiScale;
    }

    public double toUiY(double screenY) {
        return screenY / uiScale;
    }

    protected void beginUiScale(GuiGraphics graphics) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_((float) uiScale, (float) uiScale, 1.0F);
    }

    protected void endUiScale(GuiGraphics graphics) {
        graphics.m_280168_().m_85849_();
    }

    /** Clicks arrive in screen units and reach the widgets in UI units. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return super.m_6375_(toUiX(mouseX), toUiY(mouseY), button);
    }
}
