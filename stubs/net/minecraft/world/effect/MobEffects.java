// Stand-in for Minecraft's MobEffects: the vanilla effects this mod applies.
package net.minecraft.world.effect;

public final class MobEffects {

    public static final MobEffect f_19609_ = new MobEffect("minecraft:invisibility");

    private MobEffects() {
    }
}
