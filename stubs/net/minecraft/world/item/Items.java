// Stand-in for Minecraft's Items: the vanilla items the mod and the console use, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    /**
     * Stone through the leaves are plain Items in this stub; vanilla makes them BlockItems that
     * place their block, whereas useOn here always passes.
     */
    public static final Item STONE = register("stone", new Item.Properties());
    public static final Item DIRT = register("dirt", new Item.Properties());
    public static final Item COAL_ORE = register("coal_ore", new Item.Properties());
    public static final Item DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new Item.Properties());
    public static final Item IRON_ORE = register("iron_ore", new Item.Properties());
    public static final Item DIAMOND_ORE = register("diamond_ore", new Item.Properties());
    public static final Item OAK_LOG = register("oak_log", new Item.Properties());
    public static final Item BIRCH_LOG = register("birch_log", new Item.Properties());
    public static final Item OAK_LEAVES = register("oak_leaves", new Item.Properties());
    public static final Item BIRCH_LEAVES = register("birch_leaves", new Item.Properties());
    public static final Item STONE_SWORD = register("stone_sword", new Item.Properties().durability(131));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item.Properties().tool(BlockTags.MINEABLE_WITH_PICKAXE, 131));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().tool(BlockTags.MINEABLE_WITH_PICKAXE, 250));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().tool(BlockTags.MINEABLE_WITH_PICKAXE, 1561));
    public static final Item IRON_AXE = register("iron_axe", new Item.Properties().tool(BlockTags.MINEABLE_WITH_AXE, 250));
    /**
     * Bread carries no food properties here, so unlike vanilla it cannot be eaten.
     */
    public static final Item BREAD = register("bread", new Item.Properties());
    public static final Item TORCH = register("torch", new Item.Properties());
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336));
    public static final Item ARROW = register("arrow", new Item.Properties());

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Item item = new Item(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        ForgeRegistries.ITEMS.register(id, item);
        return item;
    }
}
