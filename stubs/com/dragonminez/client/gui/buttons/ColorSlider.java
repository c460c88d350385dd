// Stand-in for DMZ's ColorSlider: a horizontal slider over a range of whole values (the range may run downwards), set
// by a click along it, which reports the new value. Its gradient (hue, saturation) is the renderer's.
package com.dragonminez.client.gui.buttons;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class ColorSlider extends AbstractWidget {

    private final int min;
    private final int max;
    private final Consumer<Integer> onValueChange;
    private int value;

    private ColorSlider(Builder builder) {
        super(builder.x, builder.y, builder.width, builder.height, builder.message);
        this.min = builder.min;
        this.max = builder.max;
        this.value = builder.value;
        this.onValueChange = builder.onValueChange;
    }

    public int getValue() {
        return value;
    }

    /** Sets the value (kept in the range) without reporting it. */
    public void setValue(int value) {
        this.value = Math.max(Math.min(min, max), Math.min(Math.max(min, max), value));
    }

    /** The hue the gradient is drawn with; drawing it is the renderer's. */
    public void setCurrentHue(float hue) {
    }

    /** The saturation the gradient is drawn with; drawing it is the renderer's. */
    public void setCurrentSaturation(float saturation) {
    }

    /** A click sets the value at that point, from min at the left end to max at the right, and reports it. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        double along = Math.max(0.0, Math.min(1.0, (mouseX - m_252754_()) / (double) f_93618_));
        value = (int) Math.round(min + (max - min) * along);
        onValueChange.accept(value);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF000000);
    }

    public static class Builder {

        private int x;
        private int y;
        private int width;
        private int height;
        private int min;
        private int max = 100;
        private int value;
        private Component message = Component.m_237119_();
        private Consumer<Integer> onValueChange = value -> { };

        public Builder position(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder range(int min, int max) {
            this.min = min;
            this.max = max;
            return this;
        }

        public Builder value(int value) {
            this.value = value;
            return this;
        }

        public Builder message(Component message) {
            this.message = message;
            return this;
        }

        public Builder onValueChange(Consumer<Integer> onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public ColorSlider build() {
            return new ColorSlider(this);
        }
    }
}
