// Stand-in for Minecraft's DyeColor: the sixteen dye colours, each with its name.
package net.minecraft.world.item;

import java.util.Locale;

public enum DyeColor {
    WHITE,
    ORANGE,
    MAGENTA,
    LIGHT_BLUE,
    YELLOW,
    LIME,
    PINK,
    GRAY,
    LIGHT_GRAY,
    CYAN,
    PURPLE,
    BLUE,
    BROWN,
    GREEN,
    RED,
    BLACK;

    /** getName */
    public String m_41065_() {
        return name().toLowerCase(Locale.ROOT);
    }
}
