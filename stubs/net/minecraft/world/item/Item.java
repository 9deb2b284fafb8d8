// Stand-in for Minecraft's Item: stack size, durability, the blocks a tool is right for, and use on
// a block.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

public class Item {
    final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;
        int maxDamage;
        TagKey<Block> mineable;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        /**
         * Makes the item the correct tool for the blocks of the tag; the game builds this from a
         * tool material instead.
         */
        public Properties tool(TagKey<Block> mineable, int maxDamage) {
            this.mineable = mineable;
            return durability(maxDamage);
        }
    }
}
