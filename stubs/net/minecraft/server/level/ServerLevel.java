// Stand-in for Minecraft's ServerLevel: the server's world, owned by the host.
package net.minecraft.server.level;

import java.util.ArrayList;

import host.Transcript;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {

    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    /** sendParticles: sent to the clients (recorded as "particles": the kind, where, how many) */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        Transcript.record(null, "particles", type + " at " + Math.round(x) + " " + Math.round(y) + " " + Math.round(z)
                + " x" + count);
        return count;
    }

    /** One tick of the world: the removed entities leave it, the others tick. */
    public void tick() {
        entities().removeIf(Entity::m_213877_);
        for (Entity entity : new ArrayList<>(entities())) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
    }
}
