/*
 * Turns a player's death into a placed chest that holds their inventory, and removes that chest
 * again once it is emptied or its time runs out. create copies the items into the chest, clears
 * the player and sets a flag in the player's persistent data so that finalizeDeathInventory clears
 * the inventory a second time. tryRestore handles clicks on the chest. tick removes chests whose
 * wall-clock expiry has passed, using the in-memory list that create fills.
 */
package dev.jallelio.death;

import dev.jallelio.block.CSKBlocks;
import dev.jallelio.config.CSKConfig;
import dev.jallelio.util.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class DeathChestManager {
    /**
     * Key in the player's persistent data, set by create and consumed by finalizeDeathInventory.
     */
    private static final String STORED_TAG = "jallelio_death_chest_stored";
    /**
     * Only create adds entries. tick removes expired ones, and untrack removes one when its chest
     * has been fully restored.
     */
    private static final List<TrackedChest> TRACKED = new ArrayList<>();

    private DeathChestManager() {
    }

    public static void create(ServerPlayer player) {
        // With keepInventory on, the player keeps their items, so no chest is placed.
        if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            return;
        }
        if (!hasAnyItems(player)) {
            return;
        }
        ServerLevel level = player.serverLevel();
        // The block position of the body, used for the failure message and to tell whether the
        // chest was moved elsewhere.
        BlockPos deathPos = BlockPos.containing(player.getX(), player.getY(), player.getZ());
        DeathLocationHelper.ResolvedDeathLocation location = DeathLocationHelper.resolve(level, player);
        BlockPos chestPos = location.chestPos();
        // A valid y runs from minY to minY + height - 1; e.g. minY -64 and height 384 allow
        // -64..319.
        if (chestPos.getY() < level.dimensionType().minY() || chestPos.getY() >= level.dimensionType().minY() + level.dimensionType().height()) {
            player.sendSystemMessage(Messages.trans("message.jallelio.death.chest.failed", Messages.formatPos(deathPos)));
            return;
        }
        level.setBlock(chestPos, CSKBlocks.DEATH_CHEST.get().defaultBlockState(), Block.UPDATE_ALL);
        BlockEntity blockEntity = level.getBlockEntity(chestPos);
        if (!(blockEntity instanceof DeathChestBlockEntity chest)) {
            // Undoes the placement when the expected block entity is missing, so no empty chest
            // block is left behind.
            level.removeBlock(chestPos, false);
            player.sendSystemMessage(Messages.trans("message.jallelio.death.chest.failed", Messages.formatPos(deathPos)));
            return;
        }

        // The multiplication uses 1000L, so it is done in long; the default of 600 seconds adds
        // 600000 ms.
        long expiresAt = System.currentTimeMillis() + CSKConfig.DEATH_CHEST_SECONDS.get() * 1000L;
        // The copy into the chest must happen before clearContent, or the chest would store empty
        // stacks.
        chest.initializeFromPlayer(player, expiresAt);
        player.getPersistentData().putBoolean(STORED_TAG, true);
        player.getInventory().clearContent();
        // The dimension is kept as a string and the position as an immutable copy, so later
        // changes to chestPos cannot move the entry.
        TRACKED.add(new TrackedChest(level.dimension().location().toString(), chestPos.immutable(), expiresAt));
        if (DeathLocationHelper.isRelocated(deathPos, chestPos)) {
            player.sendSystemMessage(Messages.trans("message.jallelio.death.chest.created_nearest", Messages.formatPos(chestPos)));
        } else {
            player.sendSystemMessage(Messages.trans("message.jallelio.death.chest.created", Messages.formatPos(chestPos)));
        }
    }

    public static void finalizeDeathInventory(ServerPlayer player) {
        if (!player.getPersistentData().getBoolean(STORED_TAG)) {
            return;
        }
        // Clears the inventory only after a chest was made, then drops the flag so later calls do
        // nothing.
        player.getInventory().clearContent();
        player.getPersistentData().remove(STORED_TAG);
    }

    public static InteractionResult tryRestore(Player player, BlockPos pos) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            // On the client nothing happens here; the server does the actual restore.
            return InteractionResult.SUCCESS;
        }
        ServerLevel level = serverPlayer.serverLevel();
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof DeathChestBlockEntity chest)) {
            return InteractionResult.PASS;
        }
        // Players other than the owner are refused with an action-bar message.
        if (chest.ownerId() != null && !chest.ownerId().equals(serverPlayer.getUUID())) {
            serverPlayer.displayClientMessage(Messages.trans("message.jallelio.death.chest.not_owner"), true);
            return InteractionResult.FAIL;
        }
        boolean fullyRestored = chest.restoreTo(serverPlayer);
        if (fullyRestored) {
            // The chest is untracked before the block is removed, so tick never looks at this
            // position for it again.
            untrack(level, pos);
            level.removeBlock(pos, false);
            serverPlayer.displayClientMessage(Messages.trans("message.jallelio.death.chest.restored"), true);
            return InteractionResult.CONSUME;
        }
        serverPlayer.displayClientMessage(Messages.trans("message.jallelio.death.chest.partial"), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Entries that have expired leave the list even when their level is not loaded or the chest
     * has already gone, so each is checked only once.
     */
    public static void tick(MinecraftServer server) {
        long now = System.currentTimeMillis();
        Iterator<TrackedChest> iterator = TRACKED.iterator();
        while (iterator.hasNext()) {
            TrackedChest tracked = iterator.next();
            // Expiry is strict: the chest survives the exact millisecond stored in
            // expiresAtMillis.
            if (now <= tracked.expiresAtMillis()) {
                continue;
            }
            iterator.remove();
            ServerLevel level = server.getLevel(tracked.dimensionKey());
            if (level == null) {
                continue;
            }
            BlockEntity blockEntity = level.getBlockEntity(tracked.pos());
            // Only this tracked chest is removed: a block, or a later chest, that has since taken
            // its place stays.
            if (blockEntity instanceof DeathChestBlockEntity chest
                    && chest.expiresAtMillis() == tracked.expiresAtMillis()) {
                chest.clearStoredItems();
                level.removeBlock(tracked.pos(), false);
            }
        }
    }

    private static void untrack(ServerLevel level, BlockPos pos) {
        String dimension = level.dimension().location().toString();
        // Matches on the dimension string and the position, and drops every entry that matches.
        TRACKED.removeIf(tracked -> tracked.dimension().equals(dimension) && tracked.pos().equals(pos));
    }

    private static boolean hasAnyItems(ServerPlayer player) {
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty()) {
                return true;
            }
        }
        for (ItemStack stack : player.getInventory().armor) {
            if (!stack.isEmpty()) {
                return true;
            }
        }
        for (ItemStack stack : player.getInventory().offhand) {
            if (!stack.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records where and when a chest expires; the dimension string is turned back into a level key
     * only when it is needed.
     */
    private record TrackedChest(String dimension, BlockPos pos, long expiresAtMillis) {
        private ResourceKey<Level> dimensionKey() {
            ResourceLocation id = ResourceLocation.tryParse(this.dimension);
            if (id == null) {
                // A string that cannot be parsed falls back to the overworld.
                return Level.OVERWORLD;
            }
            return ResourceKey.create(Registries.DIMENSION, id);
        }
    }
}
