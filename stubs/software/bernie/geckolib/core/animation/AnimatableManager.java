// Stand-in for GeckoLib 4's AnimatableManager: only what this mod calls.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** The named animation controllers of one animatable; the map is live, so controllers are added to it. */
public class AnimatableManager<T extends GeoAnimatable> {

    private final GeoAnimatable animatable;
    private final Map<String, AnimationController<T>> animationControllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return this.animationControllers;
    }

    /** Adds a controller of this manager's animatable under the given name. */
    @SuppressWarnings("unchecked")
    public void addController(String name) {
        this.animationControllers.put(name, new AnimationController<>((T) this.animatable, name));
    }
}
