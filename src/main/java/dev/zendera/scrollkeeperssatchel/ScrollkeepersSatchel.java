/*
 * Mod entry point whose constructor runs once at load. It registers both config specs, attaches
 * the item and menu registers to the mod bus, defers network setup to common setup, and hooks the
 * creative tab and the pickup handler. The arcane_framework integration is wired only when that
 * mod is loaded, so SatchelBook is never touched otherwise.
 */
package dev.zendera.scrollkeeperssatchel;

import dev.zendera.scrollkeeperssatchel.common.ModItems;
import dev.zendera.scrollkeeperssatchel.common.ModMenus;
import dev.zendera.scrollkeeperssatchel.compat.arcane.SatchelBook;
import dev.zendera.scrollkeeperssatchel.event.ScrollPickupHandler;
import dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(ScrollkeepersSatchel.MODID)
public final class ScrollkeepersSatchel {

    public static final String MODID = "scrollkeepers_satchel";

    public ScrollkeepersSatchel() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ScrollSatchelConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ScrollSatchelServerConfig.SPEC);
        ModItems.ITEMS.register(modBus);
        ModMenus.MENUS.register(modBus);

        // Network registration goes through enqueueWork instead of running in the listener, so it
        // happens on the main thread after the setup event.
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(ScrollSatchelNetwork::register));
        modBus.addListener(ScrollkeepersSatchel::addToCreativeTab);

        MinecraftForge.EVENT_BUS.register(ScrollPickupHandler.class);

        if (ModList.get().isLoaded("arcane_framework")) {
            SatchelBook.init(modBus);
        }
    }

    private static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Only the one tab compared here receives the satchel; build events for every other tab
        // are ignored.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(ModItems.SCROLL_SATCHEL);
        }
    }
}
