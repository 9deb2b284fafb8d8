// Stand-in for Minecraft's RegistryAccess: the server's data-driven registries.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key);
}
