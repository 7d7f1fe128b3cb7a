/*
 * Drives the satchel screen as a player would. Each test gets a session and opens a satchel
 * holding given contents. It then draws frames, hovers, clicks, scrolls and types at
 * panel-relative coordinates. It checks drawn text, tooltips, inventory counts and the entry
 * actions that reach the channel. The fields hold the current session, the open screen and its
 * top-left corner, refreshed by use() each time the satchel is opened; shift state belongs to
 * Screen itself and is reset after every test.
 */
package dev.zendera.scrollkeeperssatchel;

import static dev.zendera.scrollkeeperssatchel.TestGame.*;
import static dev.zendera.scrollkeeperssatchel.common.EntryAction.*;
import static dev.zendera.scrollkeeperssatchel.component.ScrollBagContents.EMPTY;
import static dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork.CHANNEL;
import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.scrollkeeperssatchel.client.ScrollSatchelScreen;
import dev.zendera.scrollkeeperssatchel.common.ModItems;
import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;
import dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork.ScrollEntryAction;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** Jobs 7-13 from the satchel screen; coordinates are panel-relative, from the screen's layout. */
class ScreenTest {
    static final ResourceLocation FIREBALL = id("fireball");
    /**
     * Last line of every cell tooltip.
     */
    static final String HINT = "Left: stack, Shift: all, Right: one";
    Session session;
    ScrollSatchelScreen screen;
    /**
     * Top-left corner of the open screen; every test coordinate is added to it, so layouts are
     * written panel-relative.
     */
    int left, top;

    @AfterEach
    void release() {
        // Shift state is static on Screen, so a test that sets it would otherwise leak
        // shift-clicks into the next test.
        Screen.setShiftDown(false);
    }

    void open(ScrollBagContents contents) {
        ItemStack bag = satchel();
        // The contents are stored as the bag's "ScrollSatchel" tag before the bag is given, so the
        // screen opens already filled.
        bag.m_41784_().m_128365_("ScrollSatchel", contents.toTag());
        session.give(bag);
        use();
    }

    void use() {
        // Uses the main hand, so the given satchel has to end up in the selected slot; the tick
        // lets the server open the menu and the client show its screen before the screen is read.
        session.useItem(InteractionHand.MAIN_HAND);
        session.tick();
        screen = (ScrollSatchelScreen) session.screen();
        left = screen.getGuiLeft();
        top = screen.getGuiTop();
    }

    GuiGraphics draw(int mouseX, int mouseY) {
        return screen.renderImage(left + mouseX, top + mouseY);
    }

    List<String> text() {
        // (-1, -1) is just outside the panel's corner, so the frame is drawn with nothing hovered.
        return draw(-1, -1).drawnText();
    }

    List<String> tip(int mouseX, int mouseY) {
        return draw(mouseX, mouseY).lastTooltip();
    }

    List<String> cells() {
        // Every cell draws a label starting with "Lv ", so the count of these lines is the number
        // of cells shown.
        return text().stream().filter(line -> line.startsWith("Lv ")).toList();
    }

    // a frame is drawn with the mouse there before the click, as the player sees it
    void click(int mouseX, int mouseY, int button) {
        draw(mouseX, mouseY);
        screen.m_6375_(left + mouseX, top + mouseY, button);
        // The tick lets the server act on any message the click sent and the client receive the
        // answer before the test checks anything.
        session.tick();
    }

    static int cellX(int i) {
        // Nine columns 18 px apart, starting at 17, with rows starting at 45; e.g. cell 9 is at
        // (17, 63), the first cell of the second row.
        return 17 + i % 9 * 18;
    }

    static int cellY(int i) {
        return 45 + i / 9 * 18;
    }

    List<String> find(String query) {
        // The 48 presses of key 259 before typing must empty the field, since the counts asserted
        // for chained find calls only hold for a fresh query.
        for (int i = 0; i < 48; i++) screen.m_7933_(259, 0, 0);
        query.chars().forEach(character -> screen.m_5534_((char) character, 0));
        return cells();
    }

    int held(ItemStack like) {
        Inventory inventory = session.player.m_150109_();
        // Slots 0-40 cover the whole client inventory, off hand included, and the counts of every
        // stack that m_150942_ matches with like are summed.
        return IntStream.range(0, 41).mapToObj(inventory::m_8020_).filter(stack -> ItemStack.m_150942_(stack, like)).mapToInt(ItemStack::m_41613_).sum();
    }

    List<Object> actions() {
        // Only ScrollEntryAction messages are kept, reduced to their action, in sending order.
        return CHANNEL.delivered.stream().filter(ScrollEntryAction.class::isInstance).map(message -> (Object) ((ScrollEntryAction) message).action()).toList();
    }

    @Test
    void satchelScreen() {
        session = session();
        // 1234 + 2000 + 5 = 3239 scrolls over 3 keys; 1234 is drawn as "1.2k" and 2000 as "2k".
        open(EMPTY.withCount(FIREBALL, 1, 1234).withCount(FIREBALL, 2, 2000).withCount(id("frostbolt"), 1, 5));
        List<String> drawn = text();
        assertTrue(drawn.containsAll(List.of("Scroll Satchel", "3/10 spells, 3239 scrolls", "1.2k", "2k", "5", "Hover")), drawn::toString);
        assertFalse(drawn.contains("<"));
        // Ten cells are shown: every known spell-level key, stored or not.
        assertEquals(10, cells().size());
        assertEquals(List.of("Fireball", "Level 1", "School: Fire", "Stored: 1234", "testmagic", HINT), tip(cellX(0), cellY(0)));
        // the inspector shows the hovered key, then the last clicked one
        assertTrue(draw(cellX(4), cellY(4)).drawnText().contains("Ice"));
        // Clicking pins that key in the inspector, so the "Hover" prompt disappears even though
        // the mouse has left the cell.
        click(cellX(4), cellY(4), 0);
        drawn = text();
        assertTrue(drawn.containsAll(List.of("Frostbolt", "Ice")) && !drawn.contains("Hover"), drawn::toString);
    }

    @Test
    void tabsOrphansAndTooltips() {
        session = session();
        for (int i = 0; i < 9; i++) {
            ResourceLocation school = id("a" + i);
            SchoolRegistry.REGISTRY.get().register(school, new SchoolType(school, new TagKey<>(school), Component.m_237113_("A" + i)));
        }
        open(EMPTY.withCount(id("gone"), 1, 3).withCount(FIREBALL, 9, 2));
        // 12 schools: arrows take the end slots, eight tabs between
        assertEquals(List.of("All", "A0"), List.of(tip(44, 12).get(0), tip(68, 12).get(0)));
        assertTrue(text().containsAll(List.of("<", ">")));
        // The first visible tab can only go up to index 4, so six right-arrow clicks stop there
        // (A3 to Ice), and one left click moves it back to index 3 (A2 to Fire).
        for (int i = 0; i < 6; i++) click(236, 12, 0);
        assertEquals(List.of("A3", "Ice"), List.of(tip(44, 12).get(0), tip(212, 12).get(0)));
        click(20, 12, 0);
        assertEquals(List.of("A2", "Fire"), List.of(tip(44, 12).get(0), tip(212, 12).get(0)));
        // 12 cells: the ten known keys, plus gone level 1 and fireball level 9. Cells are sorted
        // by id and then level, so gone lands at cell 9 and fireball 9 at cell 3.
        assertEquals(12, cells().size());
        assertEquals(List.of("Unknown spell (testmagic:gone)", "Level 1", "School: All", "Stored: 3",
                "Not a known spell or level.", "It stays stored; it can be taken while its spell is known.", "testmagic", HINT), tip(cellX(9), cellY(9)));
        assertEquals("Not a known spell or level.", tip(cellX(3), cellY(3)).get(4));
        // a spell no longer registered stays stored; a level outside a known spell's range can be taken
        click(cellX(9), cellY(9), 0);
        assertEquals("Stored: 3", tip(cellX(9), cellY(9)).get(3));
        click(cellX(3), cellY(3), 0);
        // Clicking fireball level 9 with button 0 takes what is there, here both stored scrolls.
        assertEquals(2, held(scroll(fireball, 9, 1)));
        // At x 212 the tab is Fire after the left-arrow click above.
        click(212, 12, 0);
        assertEquals(6, cells().size());
        assertEquals(List.of("Deposit all scrolls", "Auto-pickup", "Pickup filter", "Take from containers"),
                IntStream.of(63, 85, 107, 129).mapToObj(buttonY -> tip(218, buttonY).get(0)).toList());
    }

    @Test
    void scrollbarSearchAndTabReset() {
        session = session();
        ResourceLocation zap = id("zap"), blink = new ResourceLocation("irons_spellbooks", "blink");
        SpellRegistry.REGISTRY.get().register(zap, new AbstractSpell(zap, fire, 1, 100) {});
        SpellRegistry.REGISTRY.get().register(blink, new AbstractSpell(blink, ice, 1, 1) {});
        open(EMPTY);
        // 111 keys: blink 1, fireball 1-3, frostbolt 1-5, spark 1-2, zap 1-100; a notch moves 27
        screen.m_6050_(left + 17, top + 45, -1);
        assertEquals("Lv 17", cells().get(0));
        screen.m_6050_(left + 180, top + 45, -1);
        screen.m_6050_(left + 180, top + 45, -1);
        // Two more notches would reach 81, but the first index is clamped to 111 - 54 = 57, which
        // is zap level 47.
        assertEquals("Lv 47", cells().get(0));
        // After this m_6375_ the first cell is index 28, zap level 18.
        screen.m_6375_(left + 178, top + 89, 0);
        assertEquals("Lv 18", cells().get(0));
        screen.m_7979_(left + 178, top + 250, 0, 0, 161);
        assertEquals("Lv 47", cells().get(0));
        // After m_6348_, a large upward m_7979_ leaves the first index at 57.
        screen.m_6348_(left + 178, top + 250, 0);
        screen.m_7979_(left + 178, top + 36, 0, 0, -214);
        assertEquals("Lv 47", cells().get(0));
        click(44, 12, 0);
        // Clicking a tab resets the list to its start, index 0 (blink level 1).
        assertEquals("Lv 1", cells().get(0));
        click(20, 12, 0);
        // The control at (218, 43) is clicked before the first search is typed.
        click(218, 43, 0);
        assertEquals(3, find("Fireball").size());
        // "lv 3" matches levels 3 and 30-39: fireball 3, frostbolt 3 and zap 3 and 30-39, 13 keys
        // in all, with fireball 3 sorted first.
        assertEquals(13, find("lv 3").size());
        assertEquals("Fireball", tip(cellX(0), cellY(0)).get(0));
        // A namespace query and a mod-name query both match only blink, the one spell outside
        // testmagic.
        assertEquals(1, find("irons_spellbooks").size());
        assertEquals(1, find("iron's").size());
        assertEquals(0, find("zzz").size());
        // An empty query lists everything again, but only 54 cells (six rows of nine) are drawn at
        // the top of the list.
        assertEquals(54, find("").size());
    }

    @Test
    void effectsFollowClientConfig(@TempDir Path dir) throws Exception {
        session = session();
        open(EMPTY);
        // The pixel is read with effects at their default setting, which LoadTest shows to be on.
        int on = draw(-1, -1).image().getRGB(left + 174, top + 36);
        Files.writeString(dir.resolve("scrollkeepers_satchel-client.toml"), "effects = false\n");
        // A fresh session reads effects = false from the directory, and the same pixel must change
        // to the value asserted below.
        session = new Session(load(Dist.CLIENT, dir));
        open(EMPTY);
        int off = draw(-1, -1).image().getRGB(left + 174, top + 36);
        assertEquals(0xFF05030A, off);
        assertNotEquals(off, on);
    }

    @Test
    void takeScrolls() {
        session = session();
        open(EMPTY.withCount(FIREBALL, 1, 40));
        CHANNEL.delivered.clear();
        ItemStack fireballScroll = scroll(fireball, 1, 1);
        // Button 1 takes one scroll (40 becomes 39), then button 0 takes a stack of 16 (17 held),
        // then shift with button 0 takes the remaining 23 (40 held).
        click(cellX(0), cellY(0), 1);
        assertEquals(1, held(fireballScroll));
        assertEquals("Stored: 39", tip(cellX(0), cellY(0)).get(3));
        click(cellX(0), cellY(0), 0);
        assertEquals(17, held(fireballScroll));
        Screen.setShiftDown(true);
        click(cellX(0), cellY(0), 0);
        assertEquals(40, held(fireballScroll));
        assertTrue(text().contains("0/10 spells, 0 scrolls"));
        assertEquals(List.of(TAKE_ONE, TAKE_STACK, TAKE_ALL), actions());
    }

    @Test
    void takeIsRoomLimitedAndIgnoresStaleMenusAndEmptyCells() {
        session = session();
        Inventory inventory = session.serverPlayer.m_150109_();
        // Slots 1-34 are filled with frostbolts and slot 35 holds 10 fireballs, so the only room
        // for fireball scrolls is the 6 still missing from that stack.
        for (int i = 1; i < 35; i++) inventory.m_6836_(i, scroll(frostbolt, 1, 16));
        inventory.m_6836_(35, scroll(fireball, 1, 10));
        open(EMPTY.withCount(FIREBALL, 1, 40));
        ScrollSatchelScreen old = screen;
        assertEquals("Stored: 40", tip(cellX(0), cellY(0)).get(3));
        use();
        CHANNEL.delivered.clear();
        // The earlier screen still sends its TAKE_ONE, but the held count stays 10, so an action
        // from a menu that was replaced does nothing.
        old.m_6375_(left + cellX(0), top + cellY(0), 1);
        session.tick();
        ItemStack fireballScroll = scroll(fireball, 1, 1);
        assertEquals(List.of(TAKE_ONE), actions());
        assertEquals(10, held(fireballScroll));
        Screen.setShiftDown(true);
        click(cellX(0), cellY(0), 0);
        // Taking all moves only the 6 that fit, so 16 are held and 34 stay stored.
        assertEquals(16, held(fireballScroll));
        assertEquals("Stored: 34", tip(cellX(0), cellY(0)).get(3));
        CHANNEL.delivered.clear();
        // Cell 1 (fireball level 2) is empty, so clicking it sends no action at all.
        click(cellX(1), cellY(1), 0);
        assertEquals(List.of(), actions());
    }

    @Test
    void depositAll() {
        session = session();
        Inventory inventory = session.serverPlayer.m_150109_();
        inventory.m_6836_(1, scroll(fireball, 2, 5));
        inventory.m_6836_(20, scroll(frostbolt, 3, 16));
        inventory.m_6836_(40, scroll(spark, 1, 2));
        inventory.m_6836_(21, scroll(new AbstractSpell(id("gone"), fire, 1, 3) {}, 1, 1));
        inventory.m_6836_(22, scroll(fireball, 7, 1));
        inventory.m_6836_(23, satchel());
        open(EMPTY);
        // The stored scrolls are 5 + 16 + 2 = 23 over 3 keys. The unregistered spell, fireball
        // level 7 (outside 1-3) and the second satchel stay in their slots.
        click(218, 63, 0);
        Inventory client = session.player.m_150109_();
        assertTrue(IntStream.of(1, 20).allMatch(i -> client.m_8020_(i).m_41619_()));
        assertTrue(IntStream.of(21, 22, 23).allMatch(i -> client.m_8020_(i).m_41613_() == 1));
        assertTrue(text().contains("3/10 spells, 23 scrolls"));
        // the off hand is no slot of the satchel menu: the client sees it once its own inventory menu is back
        screen.m_7379_();
        session.tick();
        assertTrue(client.m_8020_(40).m_41619_());
    }

    @Test
    void autoPickupToggle() {
        session = session();
        open(EMPTY);
        for (String state : List.of("OFF", "ON")) {
            // The bag is read again on each pass, so the check sees the stack after the last
            // toggle click reached the client.
            ItemStack bag = session.player.m_150109_().m_8020_(0);
            assertTrue(text().contains("Auto-pickup: " + state));
            assertEquals(state.equals("ON"), bag.m_41720_().m_5812_(bag));
            click(218, 85, 0);
        }
    }

    @Test
    void filterCycle() {
        session = session();
        open(EMPTY);
        // The filter cycles through three states and then wraps back to All.
        for (String filter : List.of("All", "Schools in bag", "Spells in bag", "All")) {
            assertTrue(text().contains("Filter: " + filter));
            click(218, 107, 0);
        }
    }

    @Test
    void chests(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("scrollkeepers_satchel-server.toml"), "chestRadius = 4\n");
        session = new Session(load(Dist.CLIENT, dir));
        session.setPos(0.5, 0.5, 0.5);
        // The player stands at (0.5, 0.5, 0.5) with radius 4. The chest at (4, 0, 0) is 4 blocks
        // away and is emptied; (3, 3, 0) is about 4.24 away and is skipped.
        ChestBlockEntity near = new ChestBlockEntity(new BlockPos(4, 0, 0)), loot = new ChestBlockEntity(new BlockPos(0, 0, 1)),
                locked = new ChestBlockEntity(new BlockPos(-1, 0, 0));
        BarrelBlockEntity barrel = new BarrelBlockEntity(new BlockPos(0, 0, -2));
        loot.setLootTable(new ResourceLocation("chests/ruin"));
        locked.setLocked(true);
        barrel.m_6836_(1, scroll(fireball, 1, 1));
        // (3, 3, 0) lies in the cube of radius 4 but outside the sphere
        List<RandomizableContainerBlockEntity> kept = List.of(new ChestBlockEntity(new BlockPos(3, 3, 0)), loot, locked,
                new HopperBlockEntity(new BlockPos(1, 0, 0)), new DispenserBlockEntity(new BlockPos(0, 1, 0)));
        Stream.concat(kept.stream(), Stream.of(near, barrel)).forEach(container -> {
            container.m_6836_(0, scroll(fireball, 1, 1));
            session.serverLevel.placeBlockEntity(container);
        });
        open(EMPTY);
        click(218, 129, 0);
        // The near chest gives 1 scroll and the barrel gives 2 (slots 0 and 1): 3 scrolls from 2
        // containers. The loot-table chest, the locked chest, the hopper and the dispenser keep
        // theirs.
        assertEquals("Moved 3 scrolls from 2 containers.", session.actionBar().get(0).getString());
        assertTrue(kept.stream().noneMatch(container -> container.m_8020_(0).m_41619_()));
        assertTrue(text().contains("1/10 spells, 3 scrolls"));
        click(218, 129, 0);
        // The second press finds nothing left, and the message names the configured radius.
        assertEquals("No scrolls in containers within 4 blocks.", session.actionBar().get(1).getString());
    }

    @Test
    void shiftClick() {
        session = session();
        Inventory inventory = session.serverPlayer.m_150109_();
        inventory.m_6836_(9, scroll(fireball, 1, 5));
        inventory.m_6836_(10, satchel());
        open(EMPTY);
        Screen.setShiftDown(true);
        // (17, 175) is inventory slot 9, and 18 px right is slot 10; the hotbar row sits at y 233.
        // A shift-clicked scroll goes into the satchel.
        click(17, 175, 0);
        Inventory client = session.player.m_150109_();
        assertTrue(client.m_8020_(9).m_41619_());
        assertEquals("Stored: 5", tip(cellX(0), cellY(0)).get(3));
        // another item: main inventory -> hotbar -> main inventory
        click(35, 175, 0);
        // The satchel held in slot 0 is open, so the other satchel moves to the first free hotbar
        // slot (1) and then back to the first free main slot (9).
        assertTrue(client.m_8020_(10).m_41619_() && client.m_8020_(1).m_150930_(ModItems.SCROLL_SATCHEL.get()));
        click(35, 233, 0);
        assertTrue(client.m_8020_(1).m_41619_() && client.m_8020_(9).m_150930_(ModItems.SCROLL_SATCHEL.get()));
    }

    @Test
    void shiftClickIntoFullSatchelMovesTheScrollLikeAnyItem() {
        session = session();
        session.serverPlayer.m_150109_().m_6836_(9, scroll(fireball, 1, 5));
        // The stored count is already Integer.MAX_VALUE, so the shift-clicked scroll cannot be
        // added and is moved to the hotbar like any other item.
        open(EMPTY.withCount(FIREBALL, 1, Integer.MAX_VALUE));
        Screen.setShiftDown(true);
        click(17, 175, 0);
        Inventory client = session.player.m_150109_();
        assertTrue(client.m_8020_(9).m_41619_());
        assertEquals(5, client.m_8020_(1).m_41613_());
    }
}
