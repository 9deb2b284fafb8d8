/*
 * Finds and removes the extra blocks of a bulk break. findOreVein floods face neighbours sharing
 * the starting block's ore tag, and findTreeBlocks floods logs and then leaves within a bounded
 * distance. breakExtraBlocks then removes each listed position except the origin, gathering
 * experience and drops at the origin and damaging the tool by the number removed. Only the
 * breaking step changes the level.
 */
package dev.jallelio.bulk;

import dev.jallelio.claim.ClaimManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

final class BulkBreakHelper {

    /**
     * getOreVeinTag returns the first tag in this order that matches, and the vein then follows
     * only that tag.
     */
    private static final TagKey<Block>[] ORE_VEIN_TAGS = new TagKey[]{
            BlockTags.COAL_ORES,
            BlockTags.COPPER_ORES,
            BlockTags.DIAMOND_ORES,
            BlockTags.EMERALD_ORES,
            BlockTags.GOLD_ORES,
            BlockTags.IRON_ORES,
            BlockTags.LAPIS_ORES,
            BlockTags.REDSTONE_ORES
    };

    // Leaves farther than this from a log would decay in the game, so they belong to no tree.
    private static final int MAX_LEAF_DISTANCE = 6;

    private BulkBreakHelper() {}

    /**
     * Breadth-first search over the six face neighbours. Only ore positions stay in visited,
     * because a non-ore neighbour is added and then removed, so that position may be read again
     * from another side. Example: an origin touching two more iron ores gives three positions,
     * while a lone ore gives an empty list.
     */
    static List<BlockPos> findOreVein(ServerLevel level, BlockPos origin, BlockState originState) {
        Optional<TagKey<Block>> oreTagOptional = getOreVeinTag(originState);
        if (oreTagOptional.isEmpty()) return List.of();

        TagKey<Block> oreTag = oreTagOptional.get();
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        visited.add(origin);
        queue.add(origin);
        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                if (!visited.add(next)) continue;
                BlockState state = level.getBlockState(next);
                if (state.is(oreTag)) {
                    queue.add(next);
                } else {
                    visited.remove(next);
                }
            }
        }
        if (visited.size() <= 1) return List.of();
        return new ArrayList<>(visited);
    }

    /**
     * Logs of any kind connect through face neighbours. Leaves are then flooded from those logs
     * and from each other, at most MAX_LEAF_DISTANCE steps from a log, so the leaves of a whole
     * forest are not taken, and never lead back to more logs. Logs come before leaves in the
     * result. The result is empty for a lone log with no leaves.
     */
    static List<BlockPos> findTreeBlocks(ServerLevel level, BlockPos origin) {
        Set<BlockPos> logs = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        logs.add(origin);
        queue.add(origin);
        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos nearby = current.relative(direction);
                if (logs.contains(nearby)) continue;
                // Any block in the LOGS tag matches, so touching trees of different woods join
                // into one result.
                if (level.getBlockState(nearby).is(BlockTags.LOGS)) {
                    logs.add(nearby);
                    queue.add(nearby);
                }
            }
        }

        Set<BlockPos> leaves = new HashSet<>();
        Queue<BlockPos> leafQueue = new ArrayDeque<>();
        for (BlockPos log : logs) {
            enqueueAdjacentLeaves(level, log, logs, leaves, leafQueue);
        }
        // Each round takes the leaves one step farther from the logs.
        for (int distance = 1; distance < MAX_LEAF_DISTANCE && !leafQueue.isEmpty(); distance++) {
            // count is fixed to the queue size at the start of the round, so leaves found during
            // the round wait for the next. The first pass and five rounds reach leaves up to six
            // steps from a log.
            for (int count = leafQueue.size(); count > 0; count--) {
                BlockPos current = leafQueue.poll();
                enqueueAdjacentLeaves(level, current, logs, leaves, leafQueue);
            }
        }
        if (logs.size() <= 1 && leaves.isEmpty()) return List.of();
        List<BlockPos> blocks = new ArrayList<>(logs.size() + leaves.size());
        blocks.addAll(logs);
        blocks.addAll(leaves);
        return blocks;
    }

    /**
     * Returns how many blocks were removed. A position is skipped when it is the origin, fails
     * ClaimManager.canEdit for the player, is air by now, or fails canBreakWithTool.
     */
    static int breakExtraBlocks(ServerLevel level, ServerPlayer player, BlockPos origin,
                                List<BlockPos> blocks, ItemStack tool, boolean treeChop) {
        int broken = 0;
        for (BlockPos pos : blocks) {
            if (pos.equals(origin)) continue;
            if (!ClaimManager.canEdit(player, pos)) continue;

            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            if (!canBreakWithTool(state, tool, treeChop)) continue;

            BlockEntity blockEntity = level.getBlockEntity(pos);
            Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            // Fortune and Silk Touch levels come from the level's enchantment registry and feed
            // the experience roll; a tool without them gives level 0.
            int fortune = EnchantmentHelper.getItemEnchantmentLevel(
                    enchantments.getOrThrow(Enchantments.FORTUNE), tool);
            int silkTouch = EnchantmentHelper.getItemEnchantmentLevel(
                    enchantments.getOrThrow(Enchantments.SILK_TOUCH), tool);

            // Experience and drops are gathered at the block the player broke.
            int experience = state.getExpDrop(level, level.random, pos, fortune, silkTouch);
            if (experience > 0) {
                state.getBlock().popExperience(level, origin, experience);
            }

            // Drops are computed at the block's own position, with its block entity, before the
            // block is removed.
            for (ItemStack drop : Block.getDrops(state, level, pos, blockEntity, player, tool)) {
                Block.popResource(level, origin, drop);
            }

            // removeBlock spawns no items itself, so the only drops are the ones produced above.
            level.removeBlock(pos, false);
            broken++;
        }
        // Damage equals the number of blocks removed. For example, a five-ore vein whose origin is
        // broken normally requests four points in this single call.
        if (broken > 0 && !tool.isEmpty()) {
            tool.hurtAndBreak(broken, player, EquipmentSlot.MAINHAND);
        }
        return broken;
    }

    /**
     * A leaf is put in the set as soon as it is queued, so each leaf is queued at most once across
     * all rounds.
     */
    private static void enqueueAdjacentLeaves(ServerLevel level, BlockPos pos, Set<BlockPos> logs,
                                              Set<BlockPos> leaves, Queue<BlockPos> queue) {
        for (Direction direction : Direction.values()) {
            BlockPos next = pos.relative(direction);
            if (logs.contains(next) || leaves.contains(next)) continue;
            if (level.getBlockState(next).is(BlockTags.LEAVES)) {
                leaves.add(next);
                queue.add(next);
            }
        }
    }

    /**
     * During a tree chop, leaves pass whatever the tool is; logs and every other block still need
     * the tool to be correct for drops.
     */
    private static boolean canBreakWithTool(BlockState state, ItemStack tool, boolean treeChop) {
        if (treeChop && state.is(BlockTags.LEAVES)) {
            return true;
        }
        return tool.isCorrectToolForDrops(state);
    }

    private static Optional<TagKey<Block>> getOreVeinTag(BlockState state) {
        for (TagKey<Block> tag : ORE_VEIN_TAGS) {
            if (state.is(tag)) {
                return Optional.of(tag);
            }
        }
        return Optional.empty();
    }
}
