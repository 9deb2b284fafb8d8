/*
 * Connects the death chest to Forge events. A player's death creates a chest only while the
 * feature is on. A respawn after death finalizes the stored inventory through the original player.
 * Every server tick ends with the expiry check.
 */
package dev.jallelio.death;

import dev.jallelio.config.CSKConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Joins DeathChestManager to the game: a chest on death, the stored-inventory flag cleared on
 * respawn, and expiry checked every server tick.
 */
public class DeathChestEvents {

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // The config flag is read only here. Chests made earlier are still finalized and ticked
        // after the flag is turned off.
        if (CSKConfig.ENABLE_DEATH_CHEST.get() && event.getEntity() instanceof ServerPlayer player) {
            DeathChestManager.create(player);
        }
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // The original player, not the clone, is passed. isWasDeath is false when a clone is made
        // for any reason other than death.
        if (event.isWasDeath() && event.getOriginal() instanceof ServerPlayer original) {
            DeathChestManager.finalizeDeathInventory(original);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both START and END phases, so this check runs the expiry once
        // per tick instead of twice.
        if (event.phase == TickEvent.Phase.END) {
            DeathChestManager.tick(event.getServer());
        }
    }
}
