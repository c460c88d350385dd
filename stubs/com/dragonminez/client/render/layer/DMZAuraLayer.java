// Stand-in for DMZ's DMZAuraLayer: the GeckoLib render layer that draws a player's aura while it is active (the player
// charging ki), one shape per layer of AuraRenderer.getAuraLayers, named by its type and colour.
package com.dragonminez.client.render.layer;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.util.ColorUtils;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class DMZAuraLayer<T extends AbstractClientPlayer & GeoAnimatable> extends GeoRenderLayer<T> {

    private static final ResourceLocation AURA_TEXTURE = new ResourceLocation("dragonminez", "textures/entity/aura.png");

    public DMZAuraLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight,
                       int packedOverlay) {
        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, animatable).orElse(null);
        if (stats == null) {
            return;
        }
        boolean isAuraActive = stats.getStatus().isChargingKi();
        if (!isAuraActive) {
            return;
        }
        VertexConsumer auraBuffer = bufferSource.m_6299_(RenderType.m_110458_(AURA_TEXTURE));
        for (AuraRenderer.AuraLayer layer : AuraRenderer.getAuraLayers(animatable, stats, partialTick)) {
            String color = ColorUtils.rgbToHex(Math.round(layer.color[0] * 255), Math.round(layer.color[1] * 255),
                    Math.round(layer.color[2] * 255));
            auraBuffer.shape("aura " + layer.type + " " + color, List.of("layer " + layer.layerId));
        }
    }
}
