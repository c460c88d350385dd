// Stand-in for GeckoLib 4's AnimatableInstanceCache: only what this mod calls.
package software.bernie.geckolib.core.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** One animation manager per entity id, created on first use with the animatable's controllers. */
public class AnimatableInstanceCache {

    private final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        return (AnimatableManager<T>) this.managers.computeIfAbsent(uniqueId, id -> {
            AnimatableManager<?> manager = new AnimatableManager<>(this.animatable);
            this.animatable.registerControllers(manager);
            return manager;
        });
    }
}
