// Stand-in for Forge's DeferredRegister: entries made and registered when the loader posts RegisterEvent on the bus.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> entry = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.add(() -> {
            I value = supplier.get();
            registry.register(entry.getId(), value);
            entry.set(value);
        });
        return entry;
    }

    public void register(IEventBus bus) {
        // Every entry runs on each RegisterEvent, whatever registry it is for, whereas Forge's
        // listener registers only when the event is for this register's registry.
        bus.addListener(RegisterEvent.class, e -> entries.forEach(Runnable::run));
    }
}
