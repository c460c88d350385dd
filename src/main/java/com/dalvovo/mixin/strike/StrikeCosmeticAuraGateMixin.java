/*
 * Changes the local isAuraActive in the aura layer's render method as it is stored. The value is
 * forced to true for a player whose cosmetic override enables the core or the border.
 */
package com.dalvovo.mixin.strike;

import com.dalvovo.strike.client.StrikeCosmeticOverrideTracker;
import com.dragonminez.client.render.layer.DMZAuraLayer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

@Mixin(value = DMZAuraLayer.class, remap = false)
public abstract class StrikeCosmeticAuraGateMixin<T extends AbstractClientPlayer & GeoAnimatable> {

    @ModifyVariable(method = "render", at = @At("STORE"), name = "isAuraActive")
    private boolean dalvovo$forceAuraActive(boolean isAuraActive, PoseStack poseStack, T animatable) {
        // A value that is already true is kept, so the override can switch the aura on but never
        // off.
        if (isAuraActive) {
            return true;
        }
        StrikeCosmeticOverrideTracker.Entry override = StrikeCosmeticOverrideTracker.get(animatable.m_20148_());
        return override != null && (override.coreEnabled() || override.borderEnabled());
    }
}
