// Stand-in for Forge's MobSpawnEvent: FinalizeSpawn comes before a mob is added, and may be
// cancelled.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends Event {
    private final ServerLevelAccessor level;
    private final double x;
    private final double y;
    private final double z;

    /**
     * Unlike Forge's, this event holds no mob, so handlers get only the level and the position.
     */
    public MobSpawnEvent(ServerLevelAccessor level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ServerLevelAccessor getLevel() {
        return this.level;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public static class FinalizeSpawn extends MobSpawnEvent {
        private final EntitySpawnReason spawnReason;
        private boolean spawnCancelled;

        public FinalizeSpawn(ServerLevelAccessor level, double x, double y, double z, EntitySpawnReason spawnReason) {
            super(level, x, y, z);
            this.spawnReason = spawnReason;
        }

        public EntitySpawnReason getSpawnReason() {
            return this.spawnReason;
        }

        public boolean isSpawnCancelled() {
            return this.spawnCancelled;
        }

        public void setSpawnCancelled(boolean cancel) {
            this.spawnCancelled = cancel;
        }
    }
}
