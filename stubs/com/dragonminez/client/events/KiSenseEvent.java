// Stand-in for DMZ's KiSenseEvent: the Ki Sense labels over a sensed entity (its battle power and a health bar),
// drawn as text into the GuiGraphics the host hands it in place of the world's render pass.
package com.dragonminez.client.events;

import java.text.NumberFormat;
import java.util.Locale;

import com.dragonminez.client.systems.kisense.KiSenseScan;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class KiSenseEvent {

    /** Where the labels of the entity being drawn go. */
    private static GuiGraphics labels;

    private KiSenseEvent() {
    }

    /** The host's render pass over one sensed entity: its BP label and health bar are drawn into graphics. */
    public static void renderLabels(GuiGraphics graphics, LivingEntity entity, float partialTick) {
        labels = graphics;
        try {
            renderBPLabel(graphics.m_280168_(), entity, partialTick);
            renderHealthBar(graphics.m_280168_(), entity);
        } finally {
            labels = null;
        }
    }

    /** A non-player whose BP reaches the cap shows "???" instead of a number. */
    private static void renderBPLabel(PoseStack poseStack, LivingEntity entity, float partialTick) {
        float bp = KiSenseScan.getEntityBP(entity);
        String text;
        if (!(entity instanceof Player) && bp >= 2147483648f) {
            text = "BP: ???";
        } else {
            text = "BP: " + String.format("%.0f", bp);
        }
        labels.m_280056_(Minecraft.m_91087_().f_91062_, text, 0, 0, 0xFFD700, true);
    }

    private static void renderHealthBar(PoseStack poseStack, LivingEntity entity) {
        NumberFormat format = NumberFormat.getIntegerInstance(Locale.ROOT);
        String text = format.format((double) entity.m_21223_()) + " / " + format.format((double) entity.m_21233_());
        labels.m_280056_(Minecraft.m_91087_().f_91062_, text, 0, 10, 0xFF5555, true);
    }
}
