/*
 * After the renderer builds its aura layer list, recolors the first layer with the player's
 * override core color when the cosmetic override has the core enabled.
 */
package com.dalvovo.mixin.strike;

import com.dalvovo.strike.client.StrikeCosmeticOverrideTracker;
import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.util.ColorUtils;
import com.dragonminez.common.stats.StatsData;

import java.util.List;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AuraRenderer.class, remap = false)
public abstract class StrikeCosmeticAuraColorMixin {

    @Inject(method = "getAuraLayers", at = @At("RETURN"), remap = false)
    private static void dalvovo$recolorCoreLayer(Player player, StatsData stats, float partialTick,
                                                      CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> cir) {
        // A null or empty list is left alone because there is no first layer to recolor.
        List<AuraRenderer.AuraLayer> layers = cir.getReturnValue();
        if (layers == null || layers.isEmpty()) {
            return;
        }

        // The override is looked up by the player's UUID, and only the color field of the first
        // layer is replaced. That layer keeps its type and id.
        StrikeCosmeticOverrideTracker.Entry override = StrikeCosmeticOverrideTracker.get(player.m_20148_());
        if (override == null || !override.coreEnabled()) {
            return;
        }

        // The first layer is treated as the core layer.
        layers.get(0).color = ColorUtils.rgbIntToFloat(override.colorCore());
    }
}
