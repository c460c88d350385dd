// Stand-in for DMZ's KiSenseEvent: the Ki Sense labels over sensed entities (battle power and health); the host
// draws nothing, so the last label texts are kept.
package com.dragonminez.client.events;

import java.text.NumberFormat;
import java.util.Locale;

import com.dragonminez.client.systems.kisense.KiSenseScan;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class KiSenseEvent {

    private static String lastBPLabel;
    private static String lastHealthText;

    private KiSenseEvent() {
    }

    /** A non-player whose BP reaches the cap shows "???" instead of a number. */
    public static void renderBPLabel(PoseStack poseStack, LivingEntity entity, float partialTick) {
        float bp = KiSenseScan.getEntityBP(entity);
        if (!(entity instanceof Player) && bp >= 2.1474836E9f) {
            lastBPLabel = "BP: ???";
        } else {
            lastBPLabel = "BP: " + String.format("%.0f", bp);
        }
    }

    public static void renderHealthBar(PoseStack poseStack, LivingEntity entity) {
        NumberFormat format = NumberFormat.getIntegerInstance(Locale.ROOT);
        lastHealthText = format.format((double) entity.m_21223_()) + " / " + format.format((double) entity.m_21233_());
    }

    public static String lastBPLabel() {
        return lastBPLabel;
    }

    public static String lastHealthText() {
        return lastHealthText;
    }
}
