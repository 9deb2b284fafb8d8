/*
 * Turns a sneaking player's block break into a bulk break. An ore of a known ore tag pulls in its
 * whole connected vein; otherwise a log pulls in connected logs and nearby leaves. BulkBreakHelper
 * does the search and breaking, while the original block is left to the normal break.
 */
package dev.jallelio.bulk;

import dev.jallelio.config.CSKConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BulkBreakEvents {

    // Set while extra blocks are being broken so the handler does not react to its own breaks.
    private static final ThreadLocal<Boolean> BREAKING_EXTRA = ThreadLocal.withInitial(() -> false);

    /**
     * LOW priority runs after normal-priority handlers, so a break they cancelled shows up through
     * isCanceled and is ignored.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (BREAKING_EXTRA.get() || event.isCanceled() || event.getLevel().isClientSide()) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!player.isShiftKeyDown()) return;
        ServerLevel level = (ServerLevel) event.getLevel();

        BlockPos origin = event.getPos();
        BlockState state = event.getState();
        ItemStack tool = player.getMainHandItem();
        List<BlockPos> blocks = List.of();
        boolean treeChop = false;

        if (CSKConfig.ENABLE_ORE_VEIN_MINING.get() && tool.isCorrectToolForDrops(state)) {
            blocks = BulkBreakHelper.findOreVein(level, origin, state);
        }
        // Tree chopping is tried only when no vein was found, because findOreVein returns an empty
        // list for a lone ore or for a block outside the ore tags.
        if (blocks.size() <= 1 && CSKConfig.ENABLE_TREE_CHOPPING.get()
                && state.is(BlockTags.LOGS) && tool.isCorrectToolForDrops(state)) {
            blocks = BulkBreakHelper.findTreeBlocks(level, origin);
            treeChop = true;
        }

        // A list of one block or none would add nothing beyond the original break.
        if (blocks.size() <= 1) return;

        // The finally block clears the flag even if breaking throws; otherwise this thread would
        // ignore every later break.
        BREAKING_EXTRA.set(true);
        try {
            BulkBreakHelper.breakExtraBlocks(level, player, origin, blocks, tool, treeChop);
        } finally {
            BREAKING_EXTRA.set(false);
        }
    }
}
