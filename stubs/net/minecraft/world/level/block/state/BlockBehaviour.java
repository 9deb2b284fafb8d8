// Stand-in for Minecraft's BlockBehaviour: a block's properties and its use without an item.
package net.minecraft.world.level.block.state;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    public float getExplosionResistance() {
        return this.properties.explosionResistance;
    }

    protected boolean hasLootTable() {
        return !this.properties.noLootTable;
    }

    public static class Properties {
        ResourceKey<Block> id;
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;
        boolean replaceable;
        boolean noLootTable;
        final Set<TagKey<Block>> tags = new HashSet<>();

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        /**
         * In vanilla a player mining such a block without the correct tool gets no drops;
         * Block.getDrops in this stub does not check the flag.
         */
        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        /**
         * Puts the block in these tags; the game reads tags from data packs instead.
         */
        public Properties tags(List<TagKey<Block>> tags) {
            this.tags.addAll(tags);
            return this;
        }
    }
}
