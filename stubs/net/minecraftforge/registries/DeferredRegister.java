// Stand-in for Forge's DeferredRegister: entries named at class load, created and registered when
// the mod bus fires the RegisterEvent of their registry.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(this.modid, name);
        // A repeated name silently replaces the earlier supplier here, while Forge throws
        // IllegalArgumentException on a duplicate registration.
        this.entries.put(id, supplier);
        return new RegistryObject<>(id, this.registry);
    }

    public void register(IEventBus bus) {
        bus.register(this);
    }

    @SubscribeEvent
    private void addEntries(RegisterEvent event) {
        if (event.getRegistryKey().equals(this.registry.getRegistryKey())) {
            this.entries.forEach((id, supplier) -> this.registry.register(id, supplier.get()));
        }
    }
}
