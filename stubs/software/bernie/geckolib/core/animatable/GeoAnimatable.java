// Stand-in for GeckoLib 4's GeoAnimatable: only what this mod calls.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

public interface GeoAnimatable {

    AnimatableInstanceCache getAnimatableInstanceCache();

    /** Adds this animatable's named controllers to a new manager of it; none unless the animatable has some. */
    default void registerControllers(AnimatableManager<?> manager) {
    }
}
