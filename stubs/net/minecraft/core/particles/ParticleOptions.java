// Stand-in for Minecraft's ParticleOptions: what a particle sent to the clients is.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
