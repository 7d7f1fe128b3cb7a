/*
 * Client-only wiring for the satchel. On the mod bus it binds the satchel menu type to
 * ScrollSatchelScreen and registers the open key. On the game bus it turns presses of that key
 * into OpenScrollBag packets, and the server picks which satchel to open because the packet
 * carries no locator.
 */
package dev.zendera.scrollkeeperssatchel.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.zendera.scrollkeeperssatchel.ScrollkeepersSatchel;
import dev.zendera.scrollkeeperssatchel.common.ModMenus;
import dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public final class ScrollSatchelClientEvents {

    public static final KeyMapping OPEN_KEY = new KeyMapping("key.scrollkeepers_satchel.open",
            InputConstants.f_84822_.m_84873_(), "key.categories.scrollkeepers_satchel");

    private ScrollSatchelClientEvents() {}

    @Mod.EventBusSubscriber(modid = ScrollkeepersSatchel.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {

        @SubscribeEvent
        public static void clientSetup(FMLClientSetupEvent event) {
            // Binding runs through enqueueWork, after the parallel setup phase.
            event.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.SCROLL_SATCHEL.get(),
                    (menu, inventory, title) ->
                            new ScrollSatchelScreen(menu, inventory, title)));
        }

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(OPEN_KEY);
        }
    }

    @Mod.EventBusSubscriber(modid = ScrollkeepersSatchel.MODID, value = Dist.CLIENT)
    public static final class GameBus {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Handling only the END phase checks the key once per tick.
            if (event.phase != TickEvent.Phase.END) return;
            // The loop drains every queued press, so two presses within one tick send two packets.
            while (OPEN_KEY.m_90859_()) {
                ScrollSatchelNetwork.CHANNEL.sendToServer(new ScrollSatchelNetwork.OpenScrollBag());
            }
        }
    }
}
