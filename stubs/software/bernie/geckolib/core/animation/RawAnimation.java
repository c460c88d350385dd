// Stand-in for GeckoLib 4's RawAnimation: only what this mod calls.
package software.bernie.geckolib.core.animation;

/** A named animation clip. */
public class RawAnimation {

    private final String animationName;

    public RawAnimation(String animationName) {
        this.animationName = animationName;
    }

    @Override
    public String toString() {
        return this.animationName;
    }
}
