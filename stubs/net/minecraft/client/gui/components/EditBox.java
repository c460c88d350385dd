// Stand-in for Minecraft's EditBox: a one-line text field; while focused (clicked) it takes the characters typed, up to
// its maximum length, and Backspace; every change of its value reaches its responder; it draws its value.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {

    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: a longer value is cut */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    /** setValue: cut to the maximum length; the responder hears it */
    public void m_94144_(String text) {
        changeTo(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setResponder: told the value after every change */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    private void changeTo(String text) {
        value = text;
        if (responder != null) {
            responder.accept(text);
        }
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_93692_(true);
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!m_93696_() || !f_93623_) {
            return false;
        }
        if (value.length() < maxLength) {
            changeTo(value + character);
        }
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || !f_93623_ || keyCode != KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            changeTo(value.substring(0, value.length() - 1));
        }
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280056_(font, value, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0xE0E0E0, true);
    }
}
