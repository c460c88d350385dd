// Stand-in for DMZ's MainEffects: only what this mod calls.
package com.dragonminez.common.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** DMZ's mob effects; MOB_EFFECTS is registered on the mod bus like any DeferredRegister. */
public class MainEffects {

    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "dragonminez");

    public static final RegistryObject<MobEffect> STUN =
            MOB_EFFECTS.register("stun", () -> new MobEffect("dragonminez:stun"));

    private MainEffects() {
    }
}
