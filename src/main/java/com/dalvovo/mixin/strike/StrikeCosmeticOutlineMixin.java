/*
 * Drives the transformation outline shader from a player's cosmetic outline override. While any
 * outline override exists, the tracked-player update reads its Boolean setting as true. For an
 * overridden player, shader resolution gets a generated form whose outline uses the override
 * color, and the stack form is hidden.
 */
package com.dalvovo.mixin.strike;

import com.dalvovo.strike.client.StrikeCosmeticOverrideTracker;
import com.dragonminez.client.render.shader.TransformationPostShaderManager;
import com.dragonminez.client.util.ColorUtils;
import com.dragonminez.common.config.FormConfig;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = TransformationPostShaderManager.class, remap = false)
public abstract class StrikeCosmeticOutlineMixin {

    /**
     * The thickness given to every generated outline config.
     */
    private static final double DEFAULT_OUTLINE_THICKNESS = 1.5D;

    /**
     * Every Boolean unboxing in updateTrackedPlayers passes through here. Each such read therefore
     * yields true while any outline override exists, whatever the real setting is.
     */
    @Redirect(
            method = "updateTrackedPlayers(Lnet/minecraft/client/Minecraft;)V",
            at = @At(value = "INVOKE", target = "Ljava/lang/Boolean;booleanValue()Z"),
            remap = false
    )
    private static boolean dalvovo$forceOutlinePipelineActive(Boolean realSetting) {
        return realSetting || StrikeCosmeticOverrideTracker.hasAnyOutlineOverride();
    }

    @Redirect(
            method = "resolveActiveShaderConfig(Lnet/minecraft/world/entity/player/Player;)Lcom/dragonminez/client/render/shader/TransformationPostShaderManager$ResolvedShaderConfig;",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/common/stats/character/Character;getActiveFormData()Lcom/dragonminez/common/config/FormConfig$FormData;"
            ),
            remap = false
    )
    private static FormConfig.FormData dalvovo$overrideOutlineActiveForm(com.dragonminez.common.stats.character.Character character, Player player) {
        // Without an enabled outline override, the real active form data is returned unchanged.
        StrikeCosmeticOverrideTracker.Entry override = StrikeCosmeticOverrideTracker.get(player.m_20148_());
        if (override == null || !override.outlineEnabled()) {
            return character.getActiveFormData();
        }

        // The override color is split into RGB and turned into one hex string. That string is used
        // as both the primary and the secondary color, which gives a single-color outline.
        int[] rgb = ColorUtils.intToRgb(override.colorOutline());
        String hex = ColorUtils.rgbToHex(rgb[0], rgb[1], rgb[2]);

        FormConfig.FormData.OutlineShaderConfig shaderConfig = new FormConfig.FormData.OutlineShaderConfig();
        shaderConfig.setEnabled(Boolean.TRUE);
        shaderConfig.setPrimaryColor(hex);
        shaderConfig.setSecondaryColor(hex);
        shaderConfig.setOutlineThickness(DEFAULT_OUTLINE_THICKNESS);

        // A new form data object is built on each call and carries only this outline config. Its
        // other fields keep whatever the FormData constructor sets.
        FormConfig.FormData syntheticFormData = new FormConfig.FormData();
        syntheticFormData.setOutlineShader(shaderConfig);
        return syntheticFormData;
    }

    @Redirect(
            method = "resolveActiveShaderConfig(Lnet/minecraft/world/entity/player/Player;)Lcom/dragonminez/client/render/shader/TransformationPostShaderManager$ResolvedShaderConfig;",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/common/stats/character/Character;getActiveStackFormData()Lcom/dragonminez/common/config/FormConfig$FormData;"
            ),
            remap = false
    )
    private static FormConfig.FormData dalvovo$suppressStackOutlineWhenOverridden(com.dragonminez.common.stats.character.Character character, Player player) {
        StrikeCosmeticOverrideTracker.Entry override = StrikeCosmeticOverrideTracker.get(player.m_20148_());
        // While the outline override is on, the stack form lookup returns null and the real stack
        // form data is not read.
        if (override != null && override.outlineEnabled()) {
            return null;
        }
        return character.getActiveStackFormData();
    }
}
