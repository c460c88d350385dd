package com.dalvovo.wristband.client;

import com.dalvovo.wristband.WristbandCurioHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * GeckoLib render layer that attaches the wristband cuffs to the player's
 * arms.
 *
 * <ol>
 *   <li>For every GeckoLib bone named {@code right_arm} or
 *       {@code left_arm}, check whether the player has a visible wristband
 *       equipped.</li>
 *   <li>If yes, look up the matching cuff bone
 *       ({@code cuff_right} for the right arm,
 *       {@code cuff_left} for the left arm) inside the baked wristband
 *       model.</li>
 *   <li>Copy the rotation / position / pivot / scale of the player-arm bone
 *       and its parents onto the cuff's parent and its parents.</li>
 *   <li>Render the cuff bone tree through GeckoLib with the wristband
 *       texture.</li>
 * </ol>
 */
public class WristbandRenderLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {

    /**
     * Baked separately from the player model. It must contain bones named cuff_right and
     * cuff_left.
     */
    private static final ResourceLocation WRISTBAND_MODEL = new ResourceLocation("dalvovo", "geo/entity/wristband.geo.json");

    public WristbandRenderLayer(GeoRenderer<T> entityRenderer) {
        super(entityRenderer);
    }

    @Override
    public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone,
                              RenderType renderType, MultiBufferSource bufferSource,
                              VertexConsumer buffer, float partialTick,
                              int packedLight, int packedOverlay) {
        // Only client players get cuffs. Other animatables are ignored.
        if (!(animatable instanceof AbstractClientPlayer player)) {
            return;
        }

        String cuffBoneName;
        // Called for every bone. The name check runs before any Curios lookup.
        if ("right_arm".equals(bone.getName())) {
            cuffBoneName = "cuff_right";
        } else if ("left_arm".equals(bone.getName())) {
            cuffBoneName = "cuff_left";
        } else {
            return;
        }

        ItemStack wristband = WristbandCurioHelper.getVisibleEquippedWristband(player);
        if (wristband.m_41619_()) {
            return;
        }
        ResourceLocation texture = WristbandCurioHelper.textureFor(wristband.m_41720_());
        if (texture == null) {
            return;
        }

        // The cuff bone comes from the separately baked wristband model.
        BakedGeoModel accessoryModel = this.getGeoModel().getBakedModel(WRISTBAND_MODEL);
        // A missing model or cuff bone skips the cuff without error.
        if (accessoryModel == null) {
            return;
        }
        Optional<GeoBone> cuffOpt = accessoryModel.getBone(cuffBoneName);
        if (cuffOpt.isEmpty()) {
            return;
        }
        GeoBone cuffBone = cuffOpt.get();

        // Sync starts at the cuff's parent. The cuff keeps its own offset inside the accessory
        // model, while its parent chain takes over the arm's pose.
        syncBoneAndParentsByHierarchy(cuffBone.getParent(), bone);

        RenderType accessoryRenderType = RenderType.m_110458_(texture);
        VertexConsumer accessoryBuffer = bufferSource.m_6299_(accessoryRenderType);

        poseStack.m_85836_();
        // true marks a re-render, so GeckoLib does not apply render layers to the cuff bones and
        // this layer is not re-entered.
        this.getRenderer().renderRecursively(
                poseStack,
                animatable,
                cuffBone,
                accessoryRenderType,
                bufferSource,
                accessoryBuffer,
                true,
                partialTick,
                packedLight,
                OverlayTexture.f_118083_,
                1f, 1f, 1f, 1f);
        poseStack.m_85849_();
    }

    /**
     * Pairs bones by depth, not by name: the cuff's parent with the arm, its grandparent with the
     * arm's parent, and so on. The walk stops at the shorter chain and leaves the remaining bones
     * untouched.
     */
    private void syncBoneAndParentsByHierarchy(GeoBone accessoryBone, GeoBone playerNode) {
        GeoBone accCursor = accessoryBone;
        GeoBone plrCursor = playerNode;
        while (accCursor != null && plrCursor != null) {
            copyBoneData(plrCursor, accCursor);

            accCursor = accCursor.getParent();
            plrCursor = plrCursor.getParent();
        }
    }

    /**
     * Writes straight into the baked wristband model's bones. The values stay there until the next
     * sync overwrites them.
     */
    private void copyBoneData(GeoBone source, GeoBone target) {
        target.setRotX(source.getRotX());
        target.setRotY(source.getRotY());
        target.setRotZ(source.getRotZ());

        target.setPosX(source.getPosX());
        target.setPosY(source.getPosY());
        target.setPosZ(source.getPosZ());

        target.setPivotX(source.getPivotX());
        target.setPivotY(source.getPivotY());
        target.setPivotZ(source.getPivotZ());

        target.setScaleX(source.getScaleX());
        target.setScaleY(source.getScaleY());
        target.setScaleZ(source.getScaleZ());
    }
}
