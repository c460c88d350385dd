/*
 * Lifts the numeric limit that giveWeight checks against. The ModifyConstant replaces every 100000
 * int literal in that method with Integer.MAX_VALUE, the largest int.
 */
package com.dalvovo.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Raises the weight cap of 100000 in {@code giveWeight} to {@link Integer#MAX_VALUE}.
 */
@Mixin(targets = "com.dragonminez.common.network.C2S.NPCActionC2S", remap = false)
public class NPCActionC2SMixin {

    @ModifyConstant(
        method = "giveWeight(Lnet/minecraft/server/level/ServerPlayer;ILjava/lang/String;Lnet/minecraft/world/item/Item;)V",
        constant = @Constant(intValue = 100000)
    )
    private static int dalvovo$raiseWeightCap(int original) {
        return Integer.MAX_VALUE;
    }
}
