// Stand-in for DMZ's MainAttributes: only what this mod calls.
package com.dragonminez.common.init;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** DMZ's entity attributes; ATTRIBUTES is registered on the mod bus like any DeferredRegister. */
public class MainAttributes {

    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "dragonminez");

    /** The most poise an entity can hold before its guard breaks. */
    public static final RegistryObject<Attribute> MAX_POISE =
            ATTRIBUTES.register("max_poise", () -> new Attribute("dragonminez.max_poise", 20.0));

    private MainAttributes() {
    }
}
