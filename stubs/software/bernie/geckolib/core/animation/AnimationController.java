// Stand-in for GeckoLib 4's AnimationController: only what this mod calls.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** Records the animation and speed it is given; playing them is the host's. */
public class AnimationController<T extends GeoAnimatable> {

    private final T animatable;
    private final String name;
    private RawAnimation currentAnimation;
    private double animationSpeed = 1.0;

    public AnimationController(T animatable, String name) {
        this.animatable = animatable;
        this.name = name;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    public void setAnimationSpeed(double speed) {
        this.animationSpeed = speed;
    }

    /** The animation last set, or null. */
    public RawAnimation getCurrentAnimation() {
        return this.currentAnimation;
    }

    public double getAnimationSpeed() {
        return this.animationSpeed;
    }
}
