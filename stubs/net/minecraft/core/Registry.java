// Stand-in for Minecraft's Registry: looks entries up by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

@FunctionalInterface
public interface Registry<T> {
    Holder.Reference<T> getOrThrow(ResourceKey<T> key);
}
