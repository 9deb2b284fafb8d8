/*
 * Cancels mob spawns whose position lies inside any claim in a server level. It does this only
 * when both the claims flag and the no-mob-spawn flag are on, and only for the spawn reasons
 * listed in shouldBlock.
 */
package dev.jallelio.claim;

import dev.jallelio.config.CSKConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClaimSpawnEvents {

    @SubscribeEvent
    public void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!CSKConfig.ENABLE_CLAIMS.get() || !CSKConfig.CLAIM_NO_MOB_SPAWN.get()) {
            return;
        }
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (!shouldBlock(event.getSpawnReason())) {
            return;
        }
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Rounds the spawn coordinates down to the block that contains them before the claim
            // lookup.
            BlockPos pos = BlockPos.containing(event.getX(), event.getY(), event.getZ());
            if (ClaimManager.claimAt(serverLevel, pos).isPresent()) {
                event.setSpawnCancelled(true);
            }
        }
    }

    private static boolean shouldBlock(EntitySpawnReason spawnReason) {
        // Every other spawn reason passes, even inside a claim.
        return spawnReason == EntitySpawnReason.NATURAL
                || spawnReason == EntitySpawnReason.CHUNK_GENERATION
                || spawnReason == EntitySpawnReason.PATROL
                || spawnReason == EntitySpawnReason.REINFORCEMENT;
    }
}
