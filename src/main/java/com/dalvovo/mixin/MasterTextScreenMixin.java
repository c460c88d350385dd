/*
 * Targets the Piccolo and weight-service setup methods of the master text screen. Each
 * ModifyConstant replaces every int literal 6 in its own target method with 10, not only the one
 * that sets the input length.
 */
package com.dalvovo.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Raises the constant 6 in the weight screens (the weight input length) to 10.
 */
@Mixin(targets = "com.dragonminez.client.gui.MasterTextScreen", remap = false)
public class MasterTextScreenMixin {

    @ModifyConstant(
        method = "initPiccolo(IILcom/dragonminez/common/stats/StatsData;)V",
        constant = @Constant(intValue = 6)
    )
    private int dalvovo$raiseWeightInputLengthPiccolo(int original) {
        return 10;
    }

    @ModifyConstant(
        method = "initWeightService(IILjava/lang/String;)V",
        constant = @Constant(intValue = 6)
    )
    private int dalvovo$raiseWeightInputLengthService(int original) {
        return 10;
    }
}
