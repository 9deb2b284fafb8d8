// Stand-in for Minecraft's ServerLevel: a dimension on the server, which sends particles to players.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return this.server;
    }

    public GameRules getGameRules() {
        return this.server.getGameRules();
    }

    public RegistryAccess registryAccess() {
        return this.server.registryAccess();
    }

    /**
     * Sends to one player in this level within 32 blocks, or 512 with overrideLimiter.
     */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean overrideLimiter, boolean alwaysShow,
                                                             double x, double y, double z, int count,
                                                             double xDist, double yDist, double zDist, double maxSpeed) {
        // Unlike the real level, which sends each player a particle packet, this only adds the
        // count to the player's particlesSeen tally.
        double range = overrideLimiter ? 512.0 : 32.0;
        double dx = player.getX() - x;
        double dy = player.getY() - y;
        double dz = player.getZ() - z;
        if (player.level() != this || dx * dx + dy * dy + dz * dz > range * range) {
            return false;
        }
        player.particlesSeen.merge(type.name(), count, Integer::sum);
        return true;
    }
}
