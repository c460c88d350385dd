package com.dalvovo.wristband.client;

import com.dalvovo.wristband.WristbandCurioHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Renders a small cuff overlay on the player's first-person arm when a
 * visible wristband is equipped in the Curios {@code wristband} slot.
 *
 * <p>The cuff is a tiny 4x2x4 {@link ModelPart} of its own, built once per
 * arm and cached. Both arms use the same cube geometry; they differ only in
 * the UV offset into the 64x64 texture (right at (0,0), left at (0,6)).
 */
public final class WristbandFirstPersonRenderer {

    // Cuff geometry. mc-formatter-off
    private static final float CUFF_X     = -8.7f;
    private static final float CUFF_Y     =  7.0f;
    private static final float CUFF_Z     = -2.0f;
    private static final float SIZE_X     =  4.0f;
    private static final float SIZE_Y     =  2.0f;
    private static final float SIZE_Z     =  4.0f;
    /**
     * Grows the box by 0.35 on every side, so the 4x2x4 cuff draws as 4.7x2.7x4.7.
     */
    private static final float INFLATE    = 0.35f;
    // mc-formatter-on

    private static ModelPart cuffModelRight;
    /**
     * Built on first use and kept from then on. The two arms are cached separately because their
     * UV offsets differ.
     */
    private static ModelPart cuffModelLeft;

    private WristbandFirstPersonRenderer() {
    }

    /**
     * Renders the wristband cuff overlay for the given player's arm.
     *
     * @param pose          the {@link PoseStack} in arm-local space.
     * @param bufferSource  the active {@link MultiBufferSource}.
     * @param packedLight   the arm's packed light value.
     * @param player        the player whose first-person arm is rendered.
     * @param isRightHand   {@code true} for the right arm, {@code false} for the left.
     */
    public static void renderCuff(
            PoseStack pose,
            MultiBufferSource bufferSource,
            int packedLight,
            Player player,
            boolean isRightHand) {
        // Nothing renders when no wristband is visibly worn or the item has
        // no dalvovo texture.
        ItemStack wristband = WristbandCurioHelper.getVisibleEquippedWristband(player);
        if (wristband.m_41619_()) {
            return;
        }
        ResourceLocation texture = WristbandCurioHelper.textureFor(wristband.m_41720_());
        if (texture == null) {
            return;
        }

        RenderType rt = RenderType.m_110458_(texture);
        VertexConsumer vc = bufferSource.m_6299_(rt);

        // Push and pop must stay paired, with nothing returning between them.
        pose.m_85836_();
        ModelPart part = getOrBuildCuffModel(isRightHand);
        // The four 1f values draw the texture untinted and opaque.
        part.m_104306_(pose, vc, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        pose.m_85849_();
    }

    private static ModelPart getOrBuildCuffModel(boolean isRightHand) {
        if (isRightHand) {
            if (cuffModelRight == null) {
                cuffModelRight = buildCuffModel(0, 0);
            }
            return cuffModelRight;
        } else {
            if (cuffModelLeft == null) {
                // A 4x2x4 box's UV block is depth + height = 6 pixels tall. The right cuff
                // therefore uses rows 0-5, and the left one starts at row 6 without overlap.
                cuffModelLeft = buildCuffModel(0, RIGHT_ARM_UV_HEIGHT);
            }
            return cuffModelLeft;
        }
    }

    /**
     * Used as the left cuff's V offset. It equals the height of the right cuff's UV block.
     */
    private static final int RIGHT_ARM_UV_HEIGHT = 6;

    private static ModelPart buildCuffModel(int uvX, int uvY) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_(
                "cuff",
                CubeListBuilder.m_171558_()
                        .m_171514_(uvX, uvY)
                        .m_171488_(
                                CUFF_X, CUFF_Y, CUFF_Z,
                                SIZE_X, SIZE_Y, SIZE_Z,
                                new CubeDeformation(INFLATE)),
                PartPose.f_171404_);
        // 64x64 must match the overlay PNG's size, or the UVs come out scaled.
        return LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
    }

}
