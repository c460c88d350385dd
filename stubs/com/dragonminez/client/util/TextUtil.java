// Stand-in for DMZ's TextUtil: text, centred or not, with a border (the border is the renderer's; the text is drawn).
package com.dragonminez.client.util;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class TextUtil {

    private TextUtil() {
    }

    public static void drawCenteredStringWithBorder(GuiGraphics graphics, Font font, Component text, int centerX, int y, int color) {
        graphics.m_280137_(font, text.getString(), centerX, y, color);
    }

    public static void drawStringWithBorder(GuiGraphics graphics, Font font, Component text, int x, int y, int color) {
        graphics.m_280430_(font, text, x, y, color);
    }
}
