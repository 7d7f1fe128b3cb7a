/*
 * Drives whole play sessions through the mod: using a satchel from either hand, its tooltip and
 * glint, the open key, menu snapshots sent over CHANNEL, scroll pickup, and a satchel leaving its
 * slot while its menu is open. Every test starts a fresh game with TestGame.session(), builds
 * satchels with bag(), and advances time with tick() or serverTick() before it checks the open
 * menu on the server player and on the client player. Packets travel through the shared CHANNEL.
 * Its delivered list is read and cleared by snapshots(), so a test clears it before it counts.
 */
package dev.zendera.scrollkeeperssatchel;

import static dev.zendera.scrollkeeperssatchel.TestGame.*;
import static dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork.CHANNEL;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.scrollkeeperssatchel.client.ScrollSatchelClientEvents;
import dev.zendera.scrollkeeperssatchel.common.BagLocator.InventorySlot;
import dev.zendera.scrollkeeperssatchel.common.EntryAction;
import dev.zendera.scrollkeeperssatchel.common.PickupFilter;
import dev.zendera.scrollkeeperssatchel.common.ScrollBagStorage;
import dev.zendera.scrollkeeperssatchel.common.SpellKey;
import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;
import dev.zendera.scrollkeeperssatchel.menu.ScrollSatchelMenu;
import dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork.*;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Session;

class SessionTest {
    /**
     * Builds a satchel holding the given number of level-1 fireball scrolls, with the given
     * auto-pickup setting. With 0 fireballs nothing is stored: pickupRules checks that a bag(0,
     * true) still has EMPTY contents.
     */
    private static ItemStack bag(int fireballs, boolean auto) {
        ItemStack bag = satchel();
        ScrollBagStorage.add(bag, id("fireball"), 1, fireballs);
        ScrollBagStorage.setAutoPickup(bag, auto);
        return bag;
    }

    /**
     * Makes an item entity at the origin of the server level, for session.pickup to collect.
     */
    private static ItemEntity ground(Session session, ItemStack stack) {
        return new ItemEntity(session.serverLevel, 0, 0, 0, stack);
    }

    // Job 3: each hand opens its own satchel on both sides; the client use alone opens nothing.
    @Test
    void useOpensTheHandsSatchel() {
        Session session = session();
        Inventory inventory = session.serverPlayer.m_150109_();
        // Index 40 stands for the off hand, as the InventorySlot check in the loop below confirms.
        inventory.m_6836_(4, bag(5, false));
        inventory.m_6836_(40, bag(7, false));
        // Index 4 becomes the selected slot, so the main hand holds the 5-fireball bag when the
        // client reads its main-hand item below.
        session.select(4);
        session.serverPlayer.syncInventory();
        // Calls the item's use directly on the client level, outside session.useItem. The client
        // side alone reports SUCCESS but opens neither a menu nor a screen.
        InteractionResultHolder<ItemStack> alone = session.player.m_21120_(MAIN_HAND).m_41720_()
                .m_7203_(session.clientLevel, session.player, MAIN_HAND);
        assertEquals(InteractionResult.SUCCESS, alone.m_19089_());
        assertNull(session.player.f_36096_);
        assertNull(session.screen());
        // Both hands are used one after the other in the same session. The off-hand pass must
        // therefore see a menu for index 40, not the index-4 menu left over from the main-hand
        // pass.
        for (InteractionHand hand : InteractionHand.values()) {
            List<InteractionResultHolder<ItemStack>> r = session.useItem(hand);
            // The first result is SUCCESS, matching the client-only call above, and the second is
            // CONSUME.
            assertEquals(List.of(InteractionResult.SUCCESS, InteractionResult.CONSUME),
                    r.stream().map(InteractionResultHolder::m_19089_).toList());
            // The first result must carry the very stack held in that hand, compared by identity.
            assertSame(session.player.m_21120_(hand), r.get(0).m_19095_());
            session.tick();
            // Both the server menu and the client menu must carry the same InventorySlot after the
            // tick.
            InventorySlot slot = new InventorySlot(hand == MAIN_HAND ? 4 : 40);
            assertEquals(slot, ((ScrollSatchelMenu) session.serverPlayer.f_36096_).locator());
            assertEquals(slot, ((ScrollSatchelMenu) session.player.f_36096_).locator());
            // The screen's drawn text must end with that bag's total: 5 scrolls for the main-hand
            // bag and 7 for the off-hand bag. This proves the screen shows the bag of the hand
            // that was used.
            int total = hand == MAIN_HAND ? 5 : 7;
            assertTrue(session.screen().renderImage(0, 0).drawnText().stream()
                    .anyMatch(t -> t.endsWith(" spells, " + total + " scrolls")));
        }
    }

    // Job 4: the three tooltip lines, the coloured on/off word, glint exactly while auto-pickup is on.
    @Test
    void tooltipAndGlint() {
        Session session = session();
        // Runs once with auto-pickup off and once with it on. Each bag holds 5 level-1 fireballs
        // plus 7 level-4 frostbolts, so the second line reads "12 scrolls across 2 entries".
        for (boolean on : new boolean[] {false, true}) {
            ItemStack bag = bag(5, on);
            ScrollBagStorage.add(bag, id("frostbolt"), 4, 7);
            List<Component> lines = session.tooltip(bag);
            assertEquals(List.of("Scroll Satchel", "12 scrolls across 2 entries",
                    "Auto-pickup: " + (on ? "ON" : "OFF"), "Use to open."),
                    lines.stream().map(Component::getString).toList());
            // Only the on/off word is checked for colour. It is the first argument of the third
            // line, not the whole line.
            Component word = (Component) ((MutableComponent) lines.get(2)).args()[0];
            assertEquals(on ? 0x55FF55 : 0xFF5555, word.m_7383_().m_131135_().m_131265_());
            // The glint check must equal the auto-pickup flag in both passes.
            assertEquals(on, bag.m_41790_());
        }
    }

    // Job 5: no satchel -> the action-bar message; then the off hand; then the main inventory first.
    @Test
    void openKeyOpensTheFirstSatchel() {
        Session session = session();
        var key = ScrollSatchelClientEvents.OPEN_KEY;
        // OPEN_KEY must be among the game's key mappings, or pressKey would not reach it.
        assertTrue(session.game.keyMappings().contains(key));
        // With no satchel anywhere, the press yields exactly one action-bar message and opens
        // neither a menu nor a screen.
        session.pressKey(key);
        assertEquals(List.of("You carry no scroll satchel."),
                session.actionBar().stream().map(Component::getString).toList());
        assertNull(session.serverPlayer.f_36096_);
        assertNull(session.screen());
        Inventory inventory = session.serverPlayer.m_150109_();
        // Index 40 is filled and opened first. Then index 35 is filled while 40 still holds its
        // satchel, and the next press opens 35. So a satchel in the main inventory is chosen
        // before the off hand.
        for (int slot : new int[] {40, 35}) {
            inventory.m_6836_(slot, satchel());
            session.pressKey(key);
            assertEquals(new InventorySlot(slot), ((ScrollSatchelMenu) session.player.f_36096_).locator());
            assertNotNull(session.screen());
        }
        // The two successful presses add no further action-bar message.
        assertEquals(1, session.actionBar().size());
    }

    /**
     * Runs one tick, then counts and clears the BagSnapshot packets in the shared delivered list.
     * Successive calls therefore count only what each tick sent. Packets of other types are
     * cleared too.
     */
    private static long snapshots(Session session) {
        session.tick();
        long n = CHANNEL.delivered.stream().filter(BagSnapshot.class::isInstance).count();
        CHANNEL.delivered.clear();
        return n;
    }

    // Job 6: one snapshot per change while the menu is open, none without; another container id is dropped.
    @Test
    void bagSyncSendsOneSnapshotPerChange() {
        Session session = session();
        ItemStack bag = satchel();
        session.serverPlayer.m_150109_().m_6836_(0, bag);
        session.serverPlayer.syncInventory();
        session.useItem(MAIN_HAND);
        ScrollSatchelMenu client = (ScrollSatchelMenu) session.player.f_36096_;
        // Clears the packets sent while opening. The first tick must then send exactly one
        // snapshot, and a second tick with no change must send none.
        CHANNEL.delivered.clear();
        assertEquals(1, snapshots(session));
        assertEquals(0, snapshots(session));
        // Each change below costs exactly one snapshot on the next tick: toggling auto-pickup, a
        // pickup into the bag, and cycling the filter.
        CHANNEL.sendToServer(new ToggleAutoPickup());
        assertEquals(1, snapshots(session));
        assertTrue(client.autoPickup());
        // The scrolls land in the bag only because the toggle above turned auto-pickup on. On a
        // new satchel the filter is ALL.
        session.pickup(ground(session, scroll(fireball, 2, 3)));
        assertEquals(1, snapshots(session));
        CHANNEL.sendToServer(new CycleFilter());
        assertEquals(1, snapshots(session));
        // After the last snapshot, the client menu mirrors the server bag: 3 level-2 fireballs,
        // and SCHOOLS_IN_BAG after one cycle from ALL.
        assertEquals(3, client.contents().count(id("fireball"), 2));
        assertEquals(ScrollBagStorage.contents(bag), client.contents());
        assertEquals(PickupFilter.SCHOOLS_IN_BAG, client.filter());
        // This snapshot is addressed to a container id one above the open menu's, and it carries
        // empty contents with auto-pickup off. Because the id does not match, the client keeps its
        // previous contents, auto-pickup and filter.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> session.serverPlayer),
                new BagSnapshot(client.f_38840_ + 1, ScrollBagContents.EMPTY, false, 0));
        assertEquals(List.of(ScrollBagStorage.contents(bag), true, PickupFilter.SCHOOLS_IN_BAG),
                List.of(client.contents(), client.autoPickup(), client.filter()));
    }

    // Job 14: a picked-up scroll goes into the carried satchel with auto-pickup on.
    @Test
    void pickupStoresTheScroll() {
        Session session = session();
        // An empty satchel with auto-pickup on and the default ALL filter, so any scroll is let
        // in.
        ItemStack bag = bag(0, true);
        session.serverPlayer.m_150109_().m_6836_(3, bag);
        ItemEntity e = ground(session, scroll(fireball, 2, 4));
        // pickup returns true when the bag takes the whole stack of 4. Index 0 of the inventory
        // must stay empty, so none of the scrolls reached the plain inventory.
        assertTrue(session.pickup(e));
        assertTrue(e.m_213877_());
        assertEquals(4, ScrollBagStorage.getCount(bag, id("fireball"), 2));
        assertTrue(session.serverPlayer.m_150109_().m_8020_(0).m_41619_());
    }

    // Job 14 rules: auto off and a refusing filter are passed over; partial store; else normal pickup.
    @Test
    void pickupRules() {
        Session session = session();
        Inventory inventory = session.serverPlayer.m_150109_();
        // Three bags. off has auto-pickup off. spells has auto-pickup on, one level-1 frostbolt,
        // and its filter cycled twice from ALL to SPELLS_IN_BAG. all has auto-pickup on and filter
        // ALL.
        ItemStack off = bag(0, false), spells = bag(0, true), all = bag(0, true);
        ScrollBagStorage.add(spells, id("frostbolt"), 1, 1);
        ScrollBagStorage.cycleFilter(spells);
        ScrollBagStorage.cycleFilter(spells);
        inventory.m_6836_(9, off);
        inventory.m_6836_(10, spells);
        inventory.m_6836_(40, all);
        // For level-3 frostbolts, off at index 9 is passed over and spells at index 10 takes both,
        // because SPELLS_IN_BAG matches a stored spell at any level. all at index 40 gets nothing.
        assertTrue(session.pickup(ground(session, scroll(frostbolt, 3, 2))));
        assertEquals(2, ScrollBagStorage.getCount(spells, id("frostbolt"), 3));
        assertEquals(ScrollBagContents.EMPTY, ScrollBagStorage.contents(all));
        // Only spells refuses fireball and off is skipped, so all receives it. all is filled to
        // MAX - 2, so a stack of 5 fits only 2. The count caps at Integer.MAX_VALUE and 3 scrolls
        // stay on the entity. pickup still returns true.
        ScrollBagStorage.add(all, id("fireball"), 1, Integer.MAX_VALUE - 2);
        ItemEntity partial = ground(session, scroll(fireball, 1, 5));
        assertTrue(session.pickup(partial));
        assertEquals(Integer.MAX_VALUE, ScrollBagStorage.getCount(all, id("fireball"), 1));
        assertEquals(3, partial.m_32055_().m_41613_());
        assertFalse(partial.m_213877_());
        // The 3 left over are not moved into the plain inventory: index 0 stays empty.
        assertTrue(inventory.m_8020_(0).m_41619_());
        assertEquals(ScrollBagContents.EMPTY, ScrollBagStorage.contents(off));
        // With all switched off, no bag takes a level-2 fireball. pickup returns false and normal
        // pickup puts the scroll at index 0.
        ScrollBagStorage.setAutoPickup(all, false);
        ItemEntity normal = ground(session, scroll(fireball, 2, 1));
        assertFalse(session.pickup(normal));
        assertTrue(normal.m_213877_());
        assertEquals(Optional.of(new SpellKey(id("fireball"), 2)), ScrollBagStorage.readScrollKey(inventory.m_8020_(0)));
        // A satchel on the ground is not a scroll, so no bag stores it even with auto-pickup back
        // on. Normal pickup places it at index 1, because index 0 already holds the fireball
        // scroll.
        ScrollBagStorage.setAutoPickup(all, true);
        assertFalse(session.pickup(ground(session, satchel())));
        assertTrue(inventory.m_8020_(1).m_150930_(satchel().m_41720_()));
    }

    // A satchel moved out of its slot: packets for its menu are ignored, the next server tick closes it on both sides.
    @Test
    void satchelLeavingItsSlotClosesTheMenu() {
        Session session = session();
        Inventory inventory = session.serverPlayer.m_150109_();
        ItemStack bag = bag(4, false);
        inventory.m_6836_(0, bag);
        session.serverPlayer.syncInventory();
        session.useItem(MAIN_HAND);
        // The container id of the open menu, used to address the entry-action packet below.
        int menu = session.serverPlayer.f_36096_.f_38840_;
        // The bag moves from index 0 to 5 while its menu stays open.
        inventory.m_6836_(0, ItemStack.f_41583_);
        inventory.m_6836_(5, bag);
        // Both packets refer to the moved bag's menu and must be ignored. The count stays 4 and
        // auto-pickup stays off.
        CHANNEL.sendToServer(new ToggleAutoPickup());
        CHANNEL.sendToServer(new ScrollEntryAction(menu, id("fireball"), 1, EntryAction.TAKE_ALL));
        assertEquals(4, ScrollBagStorage.getCount(bag, id("fireball"), 1));
        assertFalse(ScrollBagStorage.autoPickup(bag));
        // The client menu is still open here. It closes on both sides only after the server tick.
        assertNotNull(session.player.f_36096_);
        session.serverTick();
        assertNull(session.serverPlayer.f_36096_);
        assertNull(session.player.f_36096_);
        assertNull(session.screen());
    }
}
