// Part of the host stand-in for Minecraft's rendering: a buffer source that records what is drawn into it (the
// texture, the shape and where) instead of drawing it. A dalvovo texture that is not on the classpath fails loudly,
// as a missing texture would show in game.
package host;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class Drawing implements MultiBufferSource {

    /** One shape drawn with a texture: what it is, and where (outermost first, as the drawer tells it). */
    public record Drawn(String texture, String what, List<String> where) {
    }

    private final List<Drawn> drawn = new ArrayList<>();

    public List<Drawn> drawn() {
        return drawn;
    }

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        ResourceLocation texture = renderType.texture();
        if (texture.m_135827_().equals("dalvovo")
                && Drawing.class.getClassLoader().getResource("assets/dalvovo/" + texture.m_135815_()) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        return (what, where) -> drawn.add(new Drawn(texture.toString(), what, List.copyOf(where)));
    }
}
