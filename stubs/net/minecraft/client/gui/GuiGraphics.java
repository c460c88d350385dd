// Stand-in for Minecraft's GuiGraphics: records the text and the textures drawn instead of drawing them.
// A dalvovo texture that is not on the classpath fails loudly, as a missing texture would show in game.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {

    /** One thing drawn: "text", "tooltip" or "blit", what it shows, and where on the screen. */
    public record Drawn(String kind, String what, int x, int y) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public List<Drawn> drawn() {
        return drawn;
    }

    /** The text drawn this frame, in order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Drawn entry : drawn) {
            if (!entry.kind().equals("blit")) {
                texts.add(entry.what());
            }
        }
        return texts;
    }

    private void record(String kind, String what, int x, int y) {
        double[] at = pose.apply(x, y);
        drawn.add(new Drawn(kind, what, (int) Math.round(at[0]), (int) Math.round(at[1])));
    }

    public PoseStack m_280168_() {
        return pose;
    }

    /** blit a region of a texture sheet */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        if (texture.m_135827_().equals("dalvovo")
                && GuiGraphics.class.getClassLoader().getResource("assets/dalvovo/" + texture.m_135815_()) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        record("blit", texture.toString(), x, y);
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawString; returns the x after the text */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        record("text", text.getString(), x, y);
        return x + font.m_92895_(text.getString());
    }

    /** drawString with a shadow flag */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", text, x, y);
        return x + font.m_92895_(text);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        record("text", text, centerX - font.m_92895_(text) / 2, y);
    }

    /** drawWordWrap */
    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.m_92923_(text, width)) {
            record("text", line.text(), x, y);
            y += font.f_92710_;
        }
    }

    /** renderTooltip */
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        for (FormattedCharSequence line : lines) {
            record("tooltip", line.text(), x, y);
            y += font.f_92710_;
        }
    }
}
