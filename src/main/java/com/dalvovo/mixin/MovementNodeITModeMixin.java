/*
 * Extends the movement radial menu's child list each time buildChildren returns, adding one new
 * InstantTransmissionCategoryNode after the nodes it built.
 */
package com.dalvovo.mixin;

import com.dalvovo.InstantTransmissionCategoryNode;
import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.common.stats.StatsData;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Appends the Instant Transmission category to the movement radial menu.
 */
@Mixin(targets = "com.dragonminez.client.gui.radial.nodes.MovementNode", remap = false)
public abstract class MovementNodeITModeMixin {

    @Inject(
        method = "buildChildren(Lcom/dragonminez/common/stats/StatsData;)Ljava/util/List;",
        at = @At("RETURN"),
        cancellable = true
    )
    private void dalvovo$addInstantTransmissionCategory(StatsData statsData, CallbackInfoReturnable<List<AbstractRadialNode>> cir) {
        // The returned list is copied into an ArrayList before the add, so the add works whatever
        // list type buildChildren returned, and that original list is left untouched.
        List<AbstractRadialNode> children = new ArrayList<>(cir.getReturnValue());
        children.add(new InstantTransmissionCategoryNode());
        cir.setReturnValue(children);
    }
}
