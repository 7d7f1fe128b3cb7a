/*
 * Checks what loading the mod sets up. This covers config specs and their defaults, the registered
 * item and menu type, a message round trip through the network channel, and the client screen
 * factory and key mapping. It also checks that a dedicated server gets neither the screen factory
 * nor the key mapping. Other tests show that the Arcane Framework book class stays unloaded when
 * that mod is left out, that the satchel appears in a single creative tab, and that the bundled
 * model texture and crafting recipe agree with the assets and the guide.
 */
package dev.zendera.scrollkeeperssatchel;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.zendera.arcaneframework.codex.Codex;
import dev.zendera.scrollkeeperssatchel.client.ScrollSatchelClientEvents;
import dev.zendera.scrollkeeperssatchel.client.ScrollSatchelScreen;
import dev.zendera.scrollkeeperssatchel.common.EntryAction;
import dev.zendera.scrollkeeperssatchel.common.ModItems;
import dev.zendera.scrollkeeperssatchel.common.ModMenus;
import dev.zendera.scrollkeeperssatchel.compat.arcane.SatchelBook;
import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;
import dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork;
import dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;
import standin.Session;
import top.theillusivec4.curios.api.CuriosApi;

class LoadTest {
    static final ResourceLocation SATCHEL = new ResourceLocation(ScrollkeepersSatchel.MODID, "scroll_satchel");

    @Test
    void loadsOnTheClient() {
        Session session = TestGame.session();
        // Configs are expected in this order, client then server, and are compared as [type, spec]
        // pairs.
        assertEquals(List.of(List.of(ModConfig.Type.CLIENT, ScrollSatchelConfig.SPEC), List.of(ModConfig.Type.SERVER, ScrollSatchelServerConfig.SPEC)),
                ModList.get().getModContainerById(ScrollkeepersSatchel.MODID).orElseThrow().getConfigs().stream()
                        .map(c -> List.of(c.getType(), c.getSpec())).toList());
        assertTrue(ScrollSatchelConfig.EFFECTS.get());
        // The default chest radius is 8, which is also the value an unreadable config falls back
        // to in the dedicated-server test.
        assertEquals(8, ScrollSatchelServerConfig.CHEST_RADIUS.get());

        Item item = ForgeRegistries.ITEMS.getValue(SATCHEL);
        assertSame(ModItems.SCROLL_SATCHEL.get(), item);
        assertEquals(1, new ItemStack(item).m_41741_());
        assertEquals(Rarity.UNCOMMON, item.rarity());
        // The menu type is registered under the same id as the item.
        assertSame(ModMenus.SCROLL_SATCHEL.get(), ForgeRegistries.MENU_TYPES.getValue(SATCHEL));

        // every message both ways through the channel's own codecs
        SimpleChannel channel = ScrollSatchelNetwork.CHANNEL;
        // delivered lists messages in the order they were handled; clearing it first keeps
        // messages from session setup out of the comparison.
        channel.delivered.clear();
        // One of each client-to-server message is sent; each must come out of the channel's codecs
        // equal to the object sent, because the whole list is compared with equals.
        List<Object> sent = new ArrayList<>(List.of(new OpenScrollBag(), new DepositAll(), new ToggleAutoPickup(), new CycleFilter(),
                new DepositNearby(), new ScrollEntryAction(4, TestGame.id("spark"), 2, EntryAction.TAKE_ALL)));
        sent.forEach(channel::sendToServer);
        // The snapshot carries non-empty contents (spark level 2, count 9), so the contents
        // encoding is exercised in the server-to-client direction as well.
        BagSnapshot snap = new BagSnapshot(4, ScrollBagContents.EMPTY.withCount(TestGame.id("spark"), 2, 9), true, 2);
        channel.send(PacketDistributor.PLAYER.with(() -> session.serverPlayer), snap);
        sent.add(snap);
        assertEquals(sent, channel.delivered);

        // On the client, the screen factory for the menu type builds a ScrollSatchelScreen even
        // when given null arguments.
        assertInstanceOf(ScrollSatchelScreen.class, MenuScreens.create(ModMenus.SCROLL_SATCHEL.get(), null, null, null));
        assertEquals(List.of(ScrollSatchelClientEvents.OPEN_KEY), session.game.keyMappings());
    }

    @Test
    void withoutArcaneFrameworkTheBookClassIsNeverLoaded(@TempDir Path dir) throws Exception {
        // The current class path is turned into URLs, so the new loader can see the whole game and
        // mod.
        List<URL> urls = new ArrayList<>();
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(Path.of(p).toUri().toURL());
        // a fresh loader of the whole game, so classes loaded by other tests do not count
        class Probe extends URLClassLoader {
            Probe() {
                // The platform loader is the parent, so game and mod classes are defined again by
                // this loader instead of being taken from the test's loader.
                super(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader());
            }

            /**
             * findLoadedClass only reports classes this loader has loaded, so classes loaded in
             * other tests cannot make it true.
             */
            boolean loaded(Class<?> type) {
                return findLoadedClass(type.getName()) != null;
            }
        }
        Probe probe = new Probe();
        Class<?> dist = probe.loadClass(Dist.class.getName());
        // Reflection is needed because the probe's Game and Dist are different Class objects from
        // the test's. The String[] names the mods kept out of loading, here arcane_framework.
        probe.loadClass(Game.class.getName()).getMethod("load", dist, Path.class, String[].class)
                .invoke(null, dist.getField("CLIENT").get(null), dir, new String[] {"arcane_framework"});
        assertTrue(probe.loaded(ScrollkeepersSatchel.class));
        // The mod's main class was loaded during startup, yet this loader never loaded
        // SatchelBook.
        assertFalse(probe.loaded(SatchelBook.class));
    }

    @Test
    void satchelIsOfferedInTheToolsTabOnly(@TempDir Path dir) {
        Game game = TestGame.load(Dist.CLIENT, dir);
        // Each creative tab is checked: the tab f_256869_ must hold exactly one satchel stack and
        // every other tab none; the tab's string is the failure message.
        game.tabContents().forEach((tab, items) -> assertEquals(tab == CreativeModeTabs.f_256869_ ? 1 : 0,
                items.stream().filter(i -> i.m_150930_(ModItems.SCROLL_SATCHEL.get())).count(), tab.toString()));
    }

    @Test
    void dedicatedServerReadsTheServerConfigAndRunsNoClientSubscriber(@TempDir Path dir) throws Exception {
        // out of range is clamped into 1-16, unreadable falls back to the default
        Map<String, Integer> radii = Map.of("4", 4, "40", 16, "0", 1, "word", 8);
        for (String radius : radii.keySet()) {
            // The server config file is named from the mod id plus -server.toml and is read from
            // the directory passed to load.
            Files.writeString(dir.resolve("scrollkeepers_satchel-server.toml"), "chestRadius = " + radius + "\n");
            Game game = TestGame.load(Dist.DEDICATED_SERVER, dir);
            assertEquals(radii.get(radius), ScrollSatchelServerConfig.CHEST_RADIUS.get(), radius);
            // A dedicated server registers no key mappings, and the menu type has no screen
            // factory, so create returns null.
            assertEquals(List.of(), game.keyMappings());
            assertNull(MenuScreens.create(ModMenus.SCROLL_SATCHEL.get(), null, null, null));
        }
    }

    @Test
    void resourcesNameTheModAndDescribeTheSatchel() throws Exception {
        Session session = TestGame.session();
        assertEquals("Scroll Satchel", ModList.get().getModContainerById(ScrollkeepersSatchel.MODID).orElseThrow().getModInfo().getDisplayName());
        String texture = json("assets/scrollkeepers_satchel/models/item/scroll_satchel.json").getAsJsonObject("textures").get("layer0").getAsString();
        // The model's layer0 location gains a textures/ prefix on its path and a .png suffix, e.g.
        // ns:item/x becomes ns:textures/item/x.png, so the file can be found among the loaded
        // resources.
        ResourceLocation png = new ResourceLocation(texture.replace(":", ":textures/") + ".png");
        assertTrue(session.minecraft.m_91098_().m_213713_(png).isPresent(), png.toString());
        // the crafting recipe is the one the guide shows
        JsonObject recipe = json("data/scrollkeepers_satchel/recipes/scroll_satchel.json");
        // The recipe is rebuilt in the guide's markup: each character of each pattern row, in
        // order, is replaced by the item id of its key entry. For a 3x3 pattern this gives nine
        // ids, then " -> " and the result id, which must appear verbatim in the guide.
        StringBuilder shown = new StringBuilder("[recipe");
        recipe.getAsJsonArray("pattern").forEach(row -> row.getAsString().chars().forEach(c ->
                shown.append(' ').append(recipe.getAsJsonObject("key").getAsJsonObject(String.valueOf((char) c)).get("item").getAsString())));
        shown.append(" -> ").append(recipe.getAsJsonObject("result").get("item").getAsString()).append(']');
        assertTrue(Codex.show(new ResourceLocation(ScrollkeepersSatchel.MODID, "guide")).contains(shown.toString()), shown.toString());
        // Equipping in the belt slot succeeding shows the loaded resources let the satchel into
        // that Curios slot.
        assertTrue(CuriosApi.equip(session.serverPlayer, "belt", 0, TestGame.satchel()));
    }

    /**
     * Reads a JSON object from the test class path; a path that is not found there makes
     * getResource return null, and the test fails with an exception.
     */
    static JsonObject json(String path) throws Exception {
        try (var in = new java.io.InputStreamReader(LoadTest.class.getClassLoader().getResource(path).openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
