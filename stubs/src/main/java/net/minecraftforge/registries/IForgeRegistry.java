// Stand-in for Forge's IForgeRegistry: named values of one kind.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    boolean containsKey(ResourceLocation key);

    /** Null when absent. */
    V getValue(ResourceLocation key);

    /** In registration order. */
    Collection<V> getValues();

    /** Null when the value is not registered. */
    ResourceLocation getKey(V value);

    void register(ResourceLocation key, V value);
}
