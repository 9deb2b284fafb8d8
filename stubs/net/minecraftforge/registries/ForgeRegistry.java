// Stand-in for Forge's ForgeRegistry: ids to entries and back. Registering an id again replaces
// its entry, as each load of the mod makes its entries anew.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new HashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return this.key;
    }

    @Override
    public void register(ResourceLocation id, V value) {
        V old = this.byId.put(id, value);
        if (old != null) {
            this.ids.remove(old);
        }
        this.ids.put(value, id);
    }

    @Override
    public V getValue(ResourceLocation id) {
        return this.byId.get(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return this.ids.get(value);
    }
}
