package dev.jallelio.death;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Finds where a dead player's chest goes, and where /csk back brings the player afterwards.
 */
public final class DeathLocationHelper {

    // How far from the death block, on each axis, a free block is looked for.
    private static final int SEARCH_RADIUS = 3;

    private DeathLocationHelper() {
    }

    /**
     * The chest goes on the death block when it is free, else on the nearest free block around it.
     * A death block outside the world's height comes back as it is, for the caller to refuse. The
     * teleport point is where a player stands on that block, at its centre.
     */
    public static ResolvedDeathLocation resolve(ServerLevel level, ServerPlayer player) {
        BlockPos deathPos = BlockPos.containing(player.getX(), player.getY(), player.getZ());
        BlockPos chestPos = findChestPos(level, deathPos);
        return new ResolvedDeathLocation(chestPos, chestPos.getX() + 0.5, chestPos.getY(), chestPos.getZ() + 0.5);
    }

    public static boolean isRelocated(BlockPos deathPos, BlockPos chestPos) {
        return !deathPos.equals(chestPos);
    }

    private static BlockPos findChestPos(ServerLevel level, BlockPos deathPos) {
        if (level.isOutsideBuildHeight(deathPos) || isFree(level, deathPos)) {
            return deathPos;
        }
        // With no free block in reach, the death block is used as it is.
        BlockPos nearest = deathPos;
        double nearestDistance = Double.MAX_VALUE;
        for (int dy = -SEARCH_RADIUS; dy <= SEARCH_RADIUS; dy++) {
            for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
                for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                    BlockPos candidate = deathPos.offset(dx, dy, dz);
                    double distance = candidate.distSqr(deathPos);
                    if (distance < nearestDistance && !level.isOutsideBuildHeight(candidate) && isFree(level, candidate)) {
                        nearest = candidate;
                        nearestDistance = distance;
                    }
                }
            }
        }
        return nearest;
    }

    private static boolean isFree(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).canBeReplaced();
    }

    public record ResolvedDeathLocation(BlockPos chestPos, double teleportX, double teleportY, double teleportZ) {
    }
}
