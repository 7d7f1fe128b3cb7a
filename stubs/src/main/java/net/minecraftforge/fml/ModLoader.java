// Stand-in for Forge's ModLoader: posts an event on every loaded mod's bus.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.api.Event;

public class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();

    public static ModLoader get() {
        return INSTANCE;
    }

    public void postEvent(Event event) {
        for (ModContainer c : ModList.get().getContainers()) c.getEventBus().post(event);
    }
}
