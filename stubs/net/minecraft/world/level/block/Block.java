// Stand-in for Minecraft's Block: its default state, its drops and the experience it gives. Drops and
// experience show on the console as the items and orbs the game would spawn.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    public static final int UPDATE_ALL = 3;

    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public final BlockState defaultBlockState() {
        return this.defaultState;
    }

    public int getExpDrop() {
        return 0;
    }

    /**
     * A block with a loot table drops its own item; the stand-in has no loot tables beyond that.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity entity, ItemStack tool) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.getBlock());
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (!state.getBlock().hasLootTable() || item == null || item == Items.AIR) {
            return List.of();
        }
        return List.of(new ItemStack(item));
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!stack.isEmpty()) {
            level.getServer().log("drop " + pos + ": " + stack);
        }
    }

    public void popExperience(ServerLevel level, BlockPos pos, int amount) {
        if (amount > 0) {
            level.getServer().log("xp " + pos + ": " + amount);
        }
    }
}
