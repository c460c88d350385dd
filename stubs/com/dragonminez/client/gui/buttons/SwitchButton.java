// Stand-in for DMZ's SwitchButton: an on/off switch; clicking runs its OnPress, which flips it with toggle() or sets it with setActive.
package com.dragonminez.client.gui.buttons;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class SwitchButton extends Button {

    private boolean on;

    public SwitchButton(int x, int y, boolean on, Component message, OnPress onPress) {
        super(x, y, 30, 14, message, onPress);
        this.on = on;
    }

    public void toggle() {
        this.on = !this.on;
    }

    public void setActive(boolean on) {
        this.on = on;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, on ? "ON" : "OFF", m_252754_() + f_93618_ / 2, m_252907_() + 3, 0xFFFFFF);
    }
}
