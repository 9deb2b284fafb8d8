// Stand-in for Minecraft's ParticleOptions: a particle sent to clients.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String name();
}
