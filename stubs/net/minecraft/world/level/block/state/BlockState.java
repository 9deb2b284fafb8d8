// Stand-in for Minecraft's BlockState: one state per block, as the stand-in blocks have no
// properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return this.block;
    }

    public boolean is(Block block) {
        return this.block == block;
    }

    public boolean is(TagKey<Block> tag) {
        return this.block.properties.tags.contains(tag);
    }

    public boolean isAir() {
        // Only Blocks.AIR counts as air in this stub, unlike Minecraft, where cave air and void
        // air count as air too.
        return this.block == Blocks.AIR;
    }

    public boolean canBeReplaced() {
        return this.block.properties.replaceable;
    }

    public boolean requiresCorrectToolForDrops() {
        return this.block.properties.requiresCorrectToolForDrops;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return this.block.properties.destroyTime;
    }

    public int getExpDrop(Level level, RandomSource random, BlockPos pos, int fortuneLevel, int silkTouchLevel) {
        return silkTouchLevel == 0 ? this.block.getExpDrop() : 0;
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return this.block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }
}
