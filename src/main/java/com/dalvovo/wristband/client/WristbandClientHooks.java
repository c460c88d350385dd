package com.dalvovo.wristband.client;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.event.GeoRenderEvent;

/**
 * Joins the wristband's two client renderers to the game: the first-person
 * cuff to Forge's arm render event, and the GeckoLib cuff layer to GeckoLib
 * entity renderers as they compile their render layers.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WristbandClientHooks {

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private WristbandClientHooks() {}

    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        // Drawn before the arm itself, in the same pose, buffers and light. The event is never
        // canceled here, so the arm still renders.
        WristbandFirstPersonRenderer.renderCuff(
                event.getPoseStack(),
                event.getMultiBufferSource(),
                event.getPackedLight(),
                event.getPlayer(),
                event.getArm() == HumanoidArm.RIGHT);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @SubscribeEvent
    public static void onCompileRenderLayers(GeoRenderEvent.Entity.CompileRenderLayers event) {
        // Added to every GeckoLib entity renderer: the layer itself skips any animatable that is not
        // a client player, so only player renderers ever draw a cuff.
        event.addLayer(new WristbandRenderLayer(event.getRenderer()));
    }
}
