// Stand-in for Minecraft's OverlayTexture: only the packed value for no overlay.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {

    /** NO_OVERLAY */
    public static final int f_118083_ = 0;

    private OverlayTexture() {
    }
}
