/*
 * Declares the mod's death chest block and its block-entity type through deferred registers that
 * the mod entry point attaches to the mod bus. Each entry is built by its supplier only when
 * registration runs.
 */
package dev.jallelio.block;

import dev.jallelio.JalleLio;
import dev.jallelio.death.DeathChestBlock;
import dev.jallelio.death.DeathChestBlockEntity;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CSKBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, JalleLio.MODID);

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, JalleLio.MODID);

    /**
     * The block's properties receive its own resource key, which blockKey builds as
     * jallelio:death_chest.
     */
    public static final RegistryObject<Block> DEATH_CHEST = BLOCKS.register("death_chest",
            () -> new DeathChestBlock(DeathChestBlock.properties(blockKey("death_chest"))));

    /**
     * DEATH_CHEST.get() sits inside the supplier rather than running at class load, so it resolves
     * only when block entity types register, after blocks exist; this type is tied to that one
     * block.
     */
    public static final RegistryObject<BlockEntityType<DeathChestBlockEntity>> DEATH_CHEST_ENTITY =
            BLOCK_ENTITIES.register("death_chest",
                    () -> new BlockEntityType<>(DeathChestBlockEntity::new, Set.of(DEATH_CHEST.get())));

    private static ResourceKey<Block> blockKey(String name) {
        return ResourceKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(JalleLio.MODID, name));
    }

    private CSKBlocks() {
    }
}
