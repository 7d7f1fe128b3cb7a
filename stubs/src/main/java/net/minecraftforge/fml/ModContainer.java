// Stand-in for Forge's ModContainer: one loaded mod, its metadata, its mod bus and its registered configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;
    private final IEventBus bus = new EventBus();
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, String displayName) {
        info = new IModInfo() {
            public String getModId() { return modId; }
            public String getDisplayName() { return displayName; }
        };
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }

    public IEventBus getEventBus() {
        return bus;
    }

    public void addConfig(ModConfig config) {
        // Forge keeps one config per type, a later one replacing the earlier; this list keeps
        // every one.
        configs.add(config);
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
