/*
 * After the renderer builds its aura layer list, appends one extra layer for a player whose
 * cosmetic override has the border enabled, colored with the override's border color. The new
 * layer takes the next id above the highest id present. The list is then sorted by id, so the
 * layers stay in ascending order.
 */
package com.dalvovo.mixin.strike;

import com.dalvovo.strike.client.StrikeCosmeticOverrideTracker;
import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.util.ColorUtils;
import com.dragonminez.common.stats.StatsData;

import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AuraRenderer.class, remap = false)
public abstract class StrikeCosmeticAuraBorderMixin {
    private static final String KAKAROT_TYPE = "kakarot";
    private static final int MAX_LAYER_ID = 6;

    @Inject(method = "getAuraLayers", at = @At("RETURN"), remap = false)
    private static void dalvovo$addBorderLayer(Player player, StatsData stats, float partialTick,
                                                    CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> cir) {
        StrikeCosmeticOverrideTracker.Entry override = StrikeCosmeticOverrideTracker.get(player.m_20148_());
        if (override == null || !override.borderEnabled()) {
            return;
        }
        List<AuraRenderer.AuraLayer> layers = cir.getReturnValue();
        if (layers == null) {
            return;
        }

        // Starting at -1 gives the border layer id 0 when the list is empty. Layers with ids 0 and
        // 2 give the border layer id 3.
        int highestUsed = -1;
        for (AuraRenderer.AuraLayer layer : layers) {
            if (layer.layerId > highestUsed) {
                highestUsed = layer.layerId;
            }
        }
        int borderLayerId = highestUsed + 1;
        // No layer is added once the next id would pass 6, so a list that already uses id 6 stays
        // unchanged.
        if (borderLayerId > MAX_LAYER_ID) {
            return;
        }

        AuraRenderer.AuraLayer borderLayer = new AuraRenderer.AuraLayer(
                KAKAROT_TYPE,
                borderLayerId,
                ColorUtils.rgbIntToFloat(override.colorBorder())
        );
        // The returned list is changed in place, so it must accept additions. Sorting keeps the
        // ids ascending even if the list arrived out of order.
        layers.add(borderLayer);
        layers.sort(Comparator.comparingInt(l -> l.layerId));
    }
}
