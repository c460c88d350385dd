// Stand-in for DMZ's CustomTextureButton: a button drawn from a region of a texture sheet (another when hovered).
package com.dragonminez.client.gui.buttons;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class CustomTextureButton extends Button {

    private final ResourceLocation texture;
    private final int u;
    private final int v;
    private final int hoverU;
    private final int hoverV;
    private final int textureWidth;
    private final int textureHeight;

    protected CustomTextureButton(Builder builder) {
        super(builder.x, builder.y, builder.width, builder.height, builder.message, builder.onPress);
        this.texture = builder.texture;
        this.u = builder.u;
        this.v = builder.v;
        this.hoverU = builder.hoverU;
        this.hoverV = builder.hoverV;
        this.textureWidth = builder.textureWidth;
        this.textureHeight = builder.textureHeight;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = m_5953_(mouseX, mouseY);
        graphics.m_280163_(texture, m_252754_(), m_252907_(), hovered ? hoverU : u, hovered ? hoverV : v,
                textureWidth, textureHeight, 256, 256);
    }

    public static class Builder {

        private int x;
        private int y;
        private int width;
        private int height;
        private ResourceLocation texture;
        private int u;
        private int v;
        private int hoverU;
        private int hoverV;
        private int textureWidth;
        private int textureHeight;
        private Component message = Component.m_237119_();
        private OnPress onPress = button -> { };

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

        public Builder texture(ResourceLocation texture) {
            this.texture = texture;
            return this;
        }

        public Builder textureCoords(int u, int v, int hoverU, int hoverV) {
            this.u = u;
            this.v = v;
            this.hoverU = hoverU;
            this.hoverV = hoverV;
            return this;
        }

        public Builder textureSize(int width, int height) {
            this.textureWidth = width;
            this.textureHeight = height;
            return this;
        }

        public Builder message(Component message) {
            this.message = message;
            return this;
        }

        public Builder onPress(OnPress onPress) {
            this.onPress = onPress;
            return this;
        }

        public CustomTextureButton build() {
            return new CustomTextureButton(this);
        }
    }
}
