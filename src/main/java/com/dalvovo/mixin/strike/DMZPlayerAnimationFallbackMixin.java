/*
 * Adds this mod's strike snippet animation file to the array of fallback animation resources that
 * the player model returns. The injection runs at the return of the fallback getter and replaces
 * the returned array.
 */
package com.dalvovo.mixin.strike;

import com.dragonminez.client.model.DMZPlayerModel;

import java.util.Arrays;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class DMZPlayerAnimationFallbackMixin<T extends AbstractClientPlayer & GeoAnimatable> {


    private static final ResourceLocation DALVOVO_STRIKE_SNIPPETS = new ResourceLocation("dalvovo", "animations/entity/strike_snippets.animation.json");

    /**
     * A null result becomes a one-element array, and an array that already holds the resource is
     * returned unchanged. Any other array is copied one slot longer with the resource at the end;
     * for example, a two-entry array becomes three entries with this file at index 2. The check
     * means the resource never appears twice.
     */
    @Inject(method = "getAnimationResourceFallbacks", at = @At("RETURN"), cancellable = true, remap = false)
    private void dalvovo$addSnippetFallback(T animatable, CallbackInfoReturnable<ResourceLocation[]> cir) {
        ResourceLocation[] original = cir.getReturnValue();

        if (original == null) {
            cir.setReturnValue(new ResourceLocation[]{DALVOVO_STRIKE_SNIPPETS});
            return;
        }
        for (ResourceLocation existing : original) {
            if (DALVOVO_STRIKE_SNIPPETS.equals(existing)) return;
        }

        ResourceLocation[] extended = Arrays.copyOf(original, original.length + 1);
        extended[original.length] = DALVOVO_STRIKE_SNIPPETS;
        cir.setReturnValue(extended);
    }
}
