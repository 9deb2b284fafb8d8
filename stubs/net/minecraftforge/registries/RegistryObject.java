// Stand-in for Forge's RegistryObject: the entry an id names, once registered.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final IForgeRegistry<?> registry;

    RegistryObject(ResourceLocation id, IForgeRegistry<?> registry) {
        this.id = id;
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // The entry is looked up on each call rather than cached as in Forge.
        Object value = this.registry.getValue(this.id);
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + this.id);
        }
        return (T) value;
    }
}
