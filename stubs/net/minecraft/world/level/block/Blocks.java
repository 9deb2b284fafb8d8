// Stand-in for Minecraft's Blocks: the vanilla blocks the console can place, with their tags.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = register("air", new Block(props().replaceable().noLootTable()));
    public static final Block STONE = register("stone", new Block(props().strength(1.5F, 6.0F)
            .requiresCorrectToolForDrops().tags(List.of(BlockTags.MINEABLE_WITH_PICKAXE))));
    public static final Block DIRT = register("dirt", new Block(props().strength(0.5F, 0.5F)));
    /**
     * Vanilla coal ore gives a random 0-2 experience and diamond ore 3-7, where these give a fixed
     * 1 and 3.
     */
    public static final Block COAL_ORE = register("coal_ore", new DropExperienceBlock(1, ore(BlockTags.COAL_ORES)));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new DropExperienceBlock(1, ore(BlockTags.COAL_ORES)));
    public static final Block IRON_ORE = register("iron_ore", new Block(ore(BlockTags.IRON_ORES)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new DropExperienceBlock(3, ore(BlockTags.DIAMOND_ORES)));
    public static final Block OAK_LOG = register("oak_log", new Block(props().strength(2.0F, 2.0F)
            .tags(List.of(BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE))));
    public static final Block BIRCH_LOG = register("birch_log", new Block(props().strength(2.0F, 2.0F)
            .tags(List.of(BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE))));
    /**
     * Vanilla leaves have a loot table that can drop saplings and sticks; noLootTable makes these
     * drop nothing.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(props().strength(0.2F, 0.2F).noLootTable()
            .tags(List.of(BlockTags.LEAVES))));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new Block(props().strength(0.2F, 0.2F).noLootTable()
            .tags(List.of(BlockTags.LEAVES))));

    private Blocks() {
    }

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of();
    }

    private static BlockBehaviour.Properties ore(net.minecraft.tags.TagKey<Block> oreTag) {
        return props().strength(3.0F, 3.0F).requiresCorrectToolForDrops().tags(List.of(oreTag, BlockTags.MINEABLE_WITH_PICKAXE));
    }

    private static Block register(String name, Block block) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        ForgeRegistries.BLOCKS.register(id, block);
        return block;
    }
}
