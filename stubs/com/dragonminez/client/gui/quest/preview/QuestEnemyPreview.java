// Stand-in for DMZ's QuestEnemyPreview: a saga quest's enemies shown one at a time, each with a stats card of its
// health, strength, defense and battle power.
package com.dragonminez.client.gui.quest.preview;

import java.util.List;
import java.util.Locale;

import com.dragonminez.common.init.entities.sagas.DBSagasEntity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class QuestEnemyPreview extends Screen {

    /** One enemy of the quest: its entity and the stats the quest gives it. */
    public static class Target {

        private final LivingEntity entity;
        private final double health;
        private final double strength;
        private final double defense;

        public Target(LivingEntity entity, double health, double strength, double defense) {
            this.entity = entity;
            this.health = health;
            this.strength = strength;
            this.defense = defense;
        }
    }

    private final List<Target> targets;
    private int currentIndex;

    public QuestEnemyPreview(List<Target> targets) {
        super(Component.m_237113_("Quest Enemies"));
        this.targets = targets;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (currentIndex < targets.size()) {
            renderStatsCard(graphics, f_96547_, targets.get(currentIndex).entity, f_96543_ / 2 + 20, 40, 160, 80, 0xFFFFFF);
        }
    }

    private void renderStatsCard(GuiGraphics graphics, Font font, LivingEntity entity, int x, int y, int width,
                                 int height, int color) {
        Target target = targets.get(currentIndex);
        String nameStr = entity.m_7755_().getString();
        String healthStr = formatNumber(target.health);
        String strengthStr = formatNumber(target.strength);
        String defenseStr = formatNumber(target.defense);
        String bpStr = abbreviate(entity instanceof DBSagasEntity ? ((DBSagasEntity) entity).getBattlePower() : 0L);
        graphics.m_280056_(font, nameStr, x + 8, y + 8, color, false);
        graphics.m_280056_(font, "HP: " + healthStr, x + 8, y + 20, color, false);
        graphics.m_280056_(font, "STR: " + strengthStr, x + 8, y + 32, color, false);
        graphics.m_280056_(font, "DEF: " + defenseStr, x + 8, y + 44, color, false);
        graphics.m_280056_(font, "BP: " + bpStr, x + 8, y + 56, color, false);
    }

    private static String formatNumber(double value) {
        if (value >= 1e9) {
            return String.format(Locale.ROOT, "%.1fB", value / 1e9);
        }
        if (value >= 1e6) {
            return String.format(Locale.ROOT, "%.1fM", value / 1e6);
        }
        if (value >= 1e3) {
            return String.format(Locale.ROOT, "%.1fK", value / 1e3);
        }
        return String.format(Locale.ROOT, "%.0f", value);
    }

    private static String abbreviate(long value) {
        if (value >= 1_000_000_000L) {
            return String.format(Locale.ROOT, "%.1fB", value / 1e9);
        }
        if (value >= 1_000_000L) {
            return String.format(Locale.ROOT, "%.1fM", value / 1e6);
        }
        if (value >= 1_000L) {
            return String.format(Locale.ROOT, "%.1fK", value / 1e3);
        }
        return Long.toString(value);
    }
}
