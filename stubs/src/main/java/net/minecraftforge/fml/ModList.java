// Stand-in for Forge's ModList: the mods the loader loaded, by id.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ModList {
    private static ModList current = new ModList(List.of());
    private final List<ModContainer> mods;

    // Host: the loaded mods, in load order.
    public ModList(List<ModContainer> mods) {
        this.mods = new ArrayList<>(mods);
    }

    public static ModList get() {
        return current;
    }

    // Host: makes this the current list.
    public static void set(ModList list) {
        current = list;
    }

    public boolean isLoaded(String modId) {
        return getModContainerById(modId).isPresent();
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(c -> c.getModId().equals(modId)).findFirst();
    }

    // Host: every loaded mod.
    public List<ModContainer> getContainers() {
        return mods;
    }
}
