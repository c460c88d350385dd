// Stand-in for GeckoLib 4's GeoEntityRenderer: draws an entity's baked model bone by bone, giving each bone to its render
// layers, then gives them the whole model; GeckoLib's CompileRenderLayers event collects layers when the renderer is
// made.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.event.GeoRenderEvent;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> implements GeoRenderer<T> {

    private final GeoModel<T> model;
    private final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();

    public GeoEntityRenderer(GeoModel<T> model) {
        this.model = model;
        MinecraftForge.EVENT_BUS.post(new GeoRenderEvent.Entity.CompileRenderLayers(this));
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    /** Draws the entity's model with its texture, each top-level bone and what hangs from it, then its layers. */
    public void render(T animatable, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable));
        RenderType renderType = RenderType.m_110458_(model.getTextureResource(animatable));
        VertexConsumer buffer = bufferSource.m_6299_(renderType);
        for (GeoBone bone : baked.topLevelBones()) {
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, false, partialTick,
                    packedLight, OverlayTexture.f_118083_, 1, 1, 1, 1);
        }
        for (GeoRenderLayer<T> layer : renderLayers) {
            layer.render(poseStack, animatable, baked, renderType, bufferSource, buffer, partialTick, packedLight,
                    OverlayTexture.f_118083_);
        }
    }

    /** Each bone is drawn where its chain of bones puts it: the poses of its parents, outermost first, then its own. */
    @Override
    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
                                  MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                                  float partialTick, int packedLight, int packedOverlay, float red, float green,
                                  float blue, float alpha) {
        poseStack.m_85836_();
        List<String> where = new ArrayList<>();
        for (GeoBone link = bone; link != null; link = link.getParent()) {
            where.add(0, link.toString());
        }
        if (bone.cubes() > 0) {
            buffer.shape(bone.getName(), where);
        }
        if (!isReRender) {
            for (GeoRenderLayer<T> layer : renderLayers) {
                layer.renderForBone(poseStack, animatable, bone, renderType, bufferSource, buffer, partialTick,
                        packedLight, packedOverlay);
            }
        }
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }
}
