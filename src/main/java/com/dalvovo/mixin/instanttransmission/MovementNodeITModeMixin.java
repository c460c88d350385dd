package com.dalvovo.mixin.instanttransmission;

import com.dalvovo.config.DalvoVoClientConfig;
import com.dalvovo.instanttransmission.InstantTransmissionCategoryNode;
import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.common.stats.StatsData;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the Instant Transmission category to the movement radial menu.
 *
 * <p>Targets {@code MovementNode} by string name and appends the node to the list returned by
 * {@code buildChildren}.</p>
 */
@Mixin(targets = "com.dragonminez.client.gui.radial.nodes.MovementNode", remap = false)
public abstract class MovementNodeITModeMixin {

    /**
     * Runs at RETURN and copies into an ArrayList before appending, so the IT category always
     * lands last even if the original list is unmodifiable. The config flag is read on every
     * build, so toggling it takes effect the next time the children are built.
     */
    @Inject(method = "buildChildren(Lcom/dragonminez/common/stats/StatsData;)Ljava/util/List;",
            at = @At("RETURN"), cancellable = true)
    private void dalvovo$addInstantTransmissionCategory(StatsData data,
                                                             CallbackInfoReturnable<List<AbstractRadialNode>> cir) {
        // When disabled the movement menu is left as it was (no IT category node).
        if (!DalvoVoClientConfig.instantTransmissionMenuEnabled) return;
        List<AbstractRadialNode> children = new ArrayList<>(cir.getReturnValue());
        children.add(new InstantTransmissionCategoryNode());
        cir.setReturnValue(children);
    }
}
