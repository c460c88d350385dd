// Part of the host stand-in: DMZ's GeckoLib player renderer, drawing a player model of a body with a head and two
// arms under it, in the player's skin; the arm of a swinging hand is raised; DMZ's aura layer draws the aura.
package host;

import com.dragonminez.client.render.layer.DMZAuraLayer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the local player through GeckoLib from the GEOMETRY text, which read returns for MODEL in
 * place of a file, while other locations still go to super.read; each render first sets each arm's
 * X rotation to -1.2 or 0 from lastSwing, then hands over to the parent render.
 */
public final class PlayerModelRenderer extends GeoEntityRenderer<LocalPlayer> {

    static final ResourceLocation MODEL = new ResourceLocation("dragonminez", "geo/entity/player.geo.json");
    public static final ResourceLocation SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    private static final String GEOMETRY = """
            {"format_version": "1.12.0", "minecraft:geometry": [{"bones": [
              {"name": "body", "pivot": [0, 24, 0], "cubes": [{"origin": [-4, 12, -2], "size": [8, 12, 4]}]},
              {"name": "head", "parent": "body", "pivot": [0, 24, 0], "cubes": [{"origin": [-4, 24, -4], "size": [8, 8, 8]}]},
              {"name": "right_arm", "parent": "body", "pivot": [-5, 22, 0], "cubes": [{"origin": [-8, 12, -2], "size": [4, 12, 4]}]},
              {"name": "left_arm", "parent": "body", "pivot": [5, 22, 0], "cubes": [{"origin": [4, 12, -2], "size": [4, 12, 4]}]}
            ]}]}
            """;

    public PlayerModelRenderer() {
        super(new GeoModel<>() {
            @Override
            public ResourceLocation getModelResource(LocalPlayer animatable) {
                return MODEL;
            }

            @Override
            public ResourceLocation getTextureResource(LocalPlayer animatable) {
                return SKIN;
            }

            @Override
            protected String read(ResourceLocation location) {
                return location.equals(MODEL) ? GEOMETRY : super.read(location);
            }
        });
        addRenderLayer(new DMZAuraLayer<>(this));
    }

    @Override
    public void render(LocalPlayer player, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight) {
        BakedGeoModel baked = getGeoModel().getBakedModel(MODEL);
        baked.getBone("right_arm").orElseThrow().setRotX(player.lastSwing == InteractionHand.MAIN_HAND ? -1.2F : 0.0F);
        baked.getBone("left_arm").orElseThrow().setRotX(player.lastSwing == InteractionHand.OFF_HAND ? -1.2F : 0.0F);
        super.render(player, partialTick, poseStack, bufferSource, packedLight);
    }
}
