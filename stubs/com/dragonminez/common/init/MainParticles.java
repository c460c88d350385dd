// Stand-in for DMZ's MainParticles: only what this mod calls.
package com.dragonminez.common.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** DMZ's particle kinds; PARTICLE_TYPES is registered on the mod bus like any DeferredRegister. */
public class MainParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "dragonminez");

    public static final RegistryObject<SimpleParticleType> PUNCH_PARTICLE = particle("punch_particle");
    public static final RegistryObject<SimpleParticleType> SPARKS = particle("sparks");

    private MainParticles() {
    }

    private static RegistryObject<SimpleParticleType> particle(String name) {
        return PARTICLE_TYPES.register(name, () -> new SimpleParticleType("dragonminez:" + name));
    }
}
