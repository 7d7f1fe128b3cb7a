/*
 * Tests the satchel's Curios support and its guide book in a loaded game session. A satchel
 * equipped in a Curios belt slot is opened by the first key mapping and takes pickups. With Curios
 * left out of loading, the same equip finds no satchel, so the key and pickups fall back to the
 * plain inventory. The last test compares the guide's rendered lines with a fixed text. Each test
 * builds its own session through TestGame and checks state such as the open menu on both the
 * server player and the client player.
 */
package dev.zendera.scrollkeeperssatchel;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.arcaneframework.codex.Codex;
import dev.zendera.arcaneframework.codex.NativeBook;
import dev.zendera.scrollkeeperssatchel.client.ScrollSatchelScreen;
import dev.zendera.scrollkeeperssatchel.common.BagLocator;
import dev.zendera.scrollkeeperssatchel.common.ScrollBagStorage;
import dev.zendera.scrollkeeperssatchel.menu.ScrollSatchelMenu;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Session;
import top.theillusivec4.curios.api.CuriosApi;

class CompatTest {

    @Test
    void wornSatchelOpensByKeyAndTakesPickups() {
        Session session = TestGame.session();
        ItemStack bag = TestGame.satchel();
        // Auto-pickup is switched on for the stack before it is equipped, so the pickup later in
        // the test is routed into the bag rather than the inventory.
        ScrollBagStorage.setAutoPickup(bag, true);
        // the test data lets the satchel go in a ring slot too, but no entities file gives players one
        assertFalse(CuriosApi.equip(session.serverPlayer, "ring", 0, bag));
        assertTrue(CuriosApi.equip(session.serverPlayer, "belt", 0, bag));
        // The first key mapping is the open key: LoadTest asserts that the key list is exactly
        // that one key.
        session.pressKey(session.game.keyMappings().get(0));
        assertInstanceOf(ScrollSatchelScreen.class, session.screen());
        // The menu records where its bag was found, here belt slot 0, not an inventory slot index.
        assertEquals(new BagLocator.CuriosSlot("belt", 0), ((ScrollSatchelMenu) session.player.f_36096_).locator());
        session.serverTick();
        // The server menu is still open after a tick, so a bag that stays in its Curios slot keeps
        // the menu valid.
        assertNotNull(session.serverPlayer.f_36096_);
        ItemEntity drop = new ItemEntity(session.serverLevel, 0, 0, 0, TestGame.scroll(TestGame.fireball, 2, 3));
        assertTrue(session.pickup(drop));
        assertTrue(drop.m_213877_());
        // All three fireball level-2 scrolls went into the bag, so its count for that key goes
        // from 0 to 3.
        assertEquals(3, ScrollBagStorage.getCount(bag, TestGame.id("fireball"), 2));
        // Unequipping hands back the very same stack instance; after the next server tick the menu
        // is closed on the server and on the client, because the bag has left its slot.
        assertSame(bag, CuriosApi.unequip(session.serverPlayer, "belt", 0));
        session.serverTick();
        assertNull(session.serverPlayer.f_36096_);
        assertNull(session.player.f_36096_);
    }

    @Test
    void withoutCuriosOnlyTheInventoryCounts(@TempDir Path dir) {
        // The extra argument names a mod kept out of loading, here Curios, so the equip call below
        // still runs but leaves no satchel where the belt locator looks.
        Session session = new Session(TestGame.load(Dist.CLIENT, dir, "curios"));
        ItemStack bag = TestGame.satchel();
        ScrollBagStorage.setAutoPickup(bag, true);
        CuriosApi.equip(session.serverPlayer, "belt", 0, bag);
        assertTrue(new BagLocator.CuriosSlot("belt", 0).resolve(session.serverPlayer).m_41619_());
        session.pressKey(session.game.keyMappings().get(0));
        // With no satchel found, the open key opens no server menu and only posts the action-bar
        // message checked next.
        assertNull(session.serverPlayer.f_36096_);
        assertEquals("You carry no scroll satchel.", session.actionBar().get(0).getString());
        // The pickup is refused by the satchel path, so the bag count stays 0 and the three
        // scrolls land in inventory slot 0 as an ordinary stack.
        assertFalse(session.pickup(new ItemEntity(session.serverLevel, 0, 0, 0, TestGame.scroll(TestGame.fireball, 2, 3))));
        assertEquals(0, ScrollBagStorage.getCount(bag, TestGame.id("fireball"), 2));
        assertEquals(3, session.serverPlayer.m_150109_().m_8020_(0).m_41613_());
    }

    @Test
    void guideBookBuiltWhenShown() throws Exception {
        // The guide book becomes known to Codex when the session loads the mods, and exactly one
        // book is expected.
        TestGame.session();
        List<NativeBook> books = Codex.books();
        assertEquals(1, books.size());
        NativeBook book = books.get(0);
        assertEquals("scrollkeepers_satchel:guide", book.id().toString());
        // The backslash at the end of the recipe line is a text-block line continuation, so the
        // recipe is compared as one line, as Codex.show renders it.
        assertEquals("""
                Scroll Satchel Guide
                How to make and use the Scroll Satchel.
                icon: scrollkeepers_satchel:scroll_satchel
                palette: parchment
                # Basics
                ## The Scroll Satchel
                [item scrollkeepers_satchel:scroll_satchel]
                The satchel stores spell scrolls, counted by spell and level.
                It keeps them all in a single inventory slot.
                ## Crafting
                Surround a book with leather, with string below the book.
                [recipe minecraft:leather minecraft:leather minecraft:leather minecraft:leather minecraft:book \
                minecraft:leather minecraft:leather minecraft:string minecraft:leather -> scrollkeepers_satchel:scroll_satchel]
                ## Opening
                Use the satchel, or press the open key while you carry it.
                > The open key has no default binding: set it in Controls.
                # Using the Satchel
                ## Storing Scrolls
                Shift-click a scroll in the satchel window to store it.
                Deposit All stores every scroll in your inventory.
                ## Auto-pickup
                With auto-pickup on, scrolls you pick up go into the satchel, and the satchel glints.
                ## Pickup Filter
                The filter picks up all scrolls, only schools already in the satchel, or only spells already in it.
                ## Chests
                The Chests button stores the scrolls from nearby chests and barrels.
                ## Taking Scrolls
                Left-click a stored scroll to take a stack, shift-left-click to take all, right-click to take one.
                ## Finding Spells
                Use the school tabs, or search by name, "lv 3", namespace or mod name.
                > Scrolls of unknown spells or levels keep a gold outline and stay stored; those of a known spell can still be taken out.""",
                String.join("\n", Codex.show(book.id())));
    }
}
