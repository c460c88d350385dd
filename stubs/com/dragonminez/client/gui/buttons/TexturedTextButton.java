// Stand-in for DMZ's TexturedTextButton: a CustomTextureButton with its message centred on it.
package com.dragonminez.client.gui.buttons;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class TexturedTextButton extends CustomTextureButton {

    private TexturedTextButton(Builder builder) {
        super(builder);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_87963_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, m_6035_().getString(), m_252754_() + f_93618_ / 2,
                m_252907_() + (f_93619_ - 8) / 2, 0xFFFFFF);
    }

    /** CustomTextureButton's builder, each step typed so that build() gives a TexturedTextButton. */
    public static class Builder extends CustomTextureButton.Builder {

        @Override
        public Builder position(int x, int y) {
            super.position(x, y);
            return this;
        }

        @Override
        public Builder size(int width, int height) {
            super.size(width, height);
            return this;
        }

        @Override
        public Builder texture(ResourceLocation texture) {
            super.texture(texture);
            return this;
        }

        @Override
        public Builder textureCoords(int u, int v, int hoverU, int hoverV) {
            super.textureCoords(u, v, hoverU, hoverV);
            return this;
        }

        @Override
        public Builder textureSize(int width, int height) {
            super.textureSize(width, height);
            return this;
        }

        @Override
        public Builder message(Component message) {
            super.message(message);
            return this;
        }

        @Override
        public Builder onPress(OnPress onPress) {
            super.onPress(onPress);
            return this;
        }

        @Override
        public TexturedTextButton build() {
            return new TexturedTextButton(this);
        }
    }
}
