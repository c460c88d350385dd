// Stand-in for DMZ's DBSagasAnimations: only what this mod calls.
package com.dragonminez.common.init.entities.sagas.helper;

import software.bernie.geckolib.core.animation.RawAnimation;

/** The clips of saga boss combos. */
public class DBSagasAnimations {

    public static final RawAnimation ANIM_COMBO1 = new RawAnimation("combo1");
    public static final RawAnimation ANIM_COMBO2 = new RawAnimation("combo2");
    public static final RawAnimation ANIM_COMBO3 = new RawAnimation("combo3");
    public static final RawAnimation ANIM_COMBO4 = new RawAnimation("combo4");
    public static final RawAnimation ANIM_COMBO5 = new RawAnimation("combo5");
    public static final RawAnimation ANIM_COMBO6 = new RawAnimation("combo6");
    public static final RawAnimation ANIM_COMBO7 = new RawAnimation("combo7");
    public static final RawAnimation ANIM_GRAB_KI = new RawAnimation("grab_ki");

    private DBSagasAnimations() {
    }
}
