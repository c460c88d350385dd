// Stand-in for Minecraft's SimpleParticleType: a particle kind with no options of its own.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {

    public SimpleParticleType(String name) {
        super(name);
    }
}
