// Stand-in for Minecraft's MultiBufferSource: a buffer for each render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {

    /** getBuffer */
    VertexConsumer m_6299_(RenderType renderType);
}
