package dev.zendera.scrollkeeperssatchel;

import static dev.zendera.scrollkeeperssatchel.TestGame.*;
import static dev.zendera.scrollkeeperssatchel.common.EntryAction.*;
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
import net.minecraft.world.level.block.entity.*;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** Jobs 7-13 from the satchel screen; coordinates are panel-relative, from the screen's layout. */
class ScreenTest {
    static final ScrollBagContents E = ScrollBagContents.EMPTY;
    static final ResourceLocation FB = id("fireball");
    static final String HINT = "Left: stack, Shift: all, Right: one";
    Session s;
    ScrollSatchelScreen sc;
    int x, y;

    @AfterEach
    void release() {
        Screen.setShiftDown(false);
    }

    void open(ScrollBagContents c) {
        ItemStack bag = satchel();
        bag.m_41784_().m_128365_("ScrollSatchel", c.toTag());
        s.give(bag);
        use();
    }

    void use() {
        s.useItem(InteractionHand.MAIN_HAND);
        s.tick();
        sc = (ScrollSatchelScreen) s.screen();
        x = sc.getGuiLeft();
        y = sc.getGuiTop();
    }

    GuiGraphics draw(int mx, int my) {
        return sc.renderImage(x + mx, y + my);
    }

    List<String> text() {
        return draw(-1, -1).drawnText();
    }

    List<String> tip(int mx, int my) {
        return draw(mx, my).lastTooltip();
    }

    List<String> cells() {
        return text().stream().filter(t -> t.startsWith("Lv ")).toList();
    }

    // a frame is drawn with the mouse there before the click, as the player sees it
    void click(int mx, int my, int button) {
        draw(mx, my);
        sc.m_6375_(x + mx, y + my, button);
        s.tick();
    }

    static int cx(int i) {
        return 17 + i % 9 * 18;
    }

    static int cy(int i) {
        return 45 + i / 9 * 18;
    }

    List<String> find(String q) {
        for (int i = 0; i < 48; i++) sc.m_7933_(259, 0, 0);
        q.chars().forEach(c -> sc.m_5534_((char) c, 0));
        return cells();
    }

    int held(ItemStack like) {
        Inventory inv = s.player.m_150109_();
        return IntStream.range(0, 41).mapToObj(inv::m_8020_).filter(i -> ItemStack.m_150942_(i, like)).mapToInt(ItemStack::m_41613_).sum();
    }

    List<Object> actions() {
        return CHANNEL.delivered.stream().filter(ScrollEntryAction.class::isInstance).map(m -> (Object) ((ScrollEntryAction) m).action()).toList();
    }

    @Test
    void satchelScreen() {
        s = session();
        open(E.withCount(FB, 1, 1234).withCount(FB, 2, 2000).withCount(id("frostbolt"), 1, 5));
        List<String> t = text();
        assertTrue(t.containsAll(List.of("Scroll Satchel", "3/10 spells, 3239 scrolls", "1.2k", "2k", "5", "Hover")), t::toString);
        assertFalse(t.contains("<"));
        assertEquals(10, cells().size());
        assertEquals(List.of("Fireball", "Level 1", "School: Fire", "Stored: 1234", "testmagic", HINT), tip(cx(0), cy(0)));
        // the inspector shows the hovered key, then the last clicked one
        assertTrue(draw(cx(4), cy(4)).drawnText().contains("Ice"));
        click(cx(4), cy(4), 0);
        t = text();
        assertTrue(t.containsAll(List.of("Frostbolt", "Ice")) && !t.contains("Hover"), t::toString);
    }

    @Test
    void tabsOrphansAndTooltips() {
        s = session();
        for (int i = 0; i < 9; i++) {
            ResourceLocation a = id("a" + i);
            SchoolRegistry.REGISTRY.get().register(a, new SchoolType(a, new TagKey<>(a), Component.m_237113_("A" + i)));
        }
        open(E.withCount(id("gone"), 1, 3).withCount(FB, 9, 2));
        // 12 schools: arrows take the end slots, eight tabs between
        assertEquals(List.of("All", "A0"), List.of(tip(44, 12).get(0), tip(68, 12).get(0)));
        assertTrue(text().containsAll(List.of("<", ">")));
        for (int i = 0; i < 6; i++) click(236, 12, 0);
        assertEquals(List.of("A3", "Ice"), List.of(tip(44, 12).get(0), tip(212, 12).get(0)));
        click(20, 12, 0);
        assertEquals(List.of("A2", "Fire"), List.of(tip(44, 12).get(0), tip(212, 12).get(0)));
        assertEquals(12, cells().size());
        assertEquals(List.of("Unknown spell (testmagic:gone)", "Level 1", "School: All", "Stored: 3",
                "Not a known spell or level.", "It stays stored; it can be taken while its spell is known.", "testmagic", HINT), tip(cx(9), cy(9)));
        assertEquals("Not a known spell or level.", tip(cx(3), cy(3)).get(4));
        // a spell no longer registered stays stored; a level outside a known spell's range can be taken
        click(cx(9), cy(9), 0);
        assertEquals("Stored: 3", tip(cx(9), cy(9)).get(3));
        click(cx(3), cy(3), 0);
        assertEquals(2, held(scroll(fireball, 9, 1)));
        click(212, 12, 0);
        assertEquals(6, cells().size());
        assertEquals(List.of("Deposit all scrolls", "Auto-pickup", "Pickup filter", "Take from containers"),
                IntStream.of(63, 85, 107, 129).mapToObj(b -> tip(218, b).get(0)).toList());
    }

    @Test
    void scrollbarSearchAndTabReset() {
        s = session();
        ResourceLocation zap = id("zap"), blink = new ResourceLocation("irons_spellbooks", "blink");
        SpellRegistry.REGISTRY.get().register(zap, new AbstractSpell(zap, fire, 1, 100) {});
        SpellRegistry.REGISTRY.get().register(blink, new AbstractSpell(blink, ice, 1, 1) {});
        open(E);
        // 111 keys: blink 1, fireball 1-3, frostbolt 1-5, spark 1-2, zap 1-100; a notch moves 27
        sc.m_6050_(x + 17, y + 45, -1);
        assertEquals("Lv 17", cells().get(0));
        sc.m_6050_(x + 180, y + 45, -1);
        sc.m_6050_(x + 180, y + 45, -1);
        assertEquals("Lv 47", cells().get(0));
        sc.m_6375_(x + 178, y + 89, 0);
        assertEquals("Lv 18", cells().get(0));
        sc.m_7979_(x + 178, y + 250, 0, 0, 161);
        assertEquals("Lv 47", cells().get(0));
        sc.m_6348_(x + 178, y + 250, 0);
        sc.m_7979_(x + 178, y + 36, 0, 0, -214);
        assertEquals("Lv 47", cells().get(0));
        click(44, 12, 0);
        assertEquals("Lv 1", cells().get(0));
        click(20, 12, 0);
        click(218, 43, 0);
        assertEquals(3, find("Fireball").size());
        assertEquals(13, find("level 3").size());
        assertEquals(13, find("lv 3").size());
        assertEquals("Fireball", tip(cx(0), cy(0)).get(0));
        assertEquals(1, find("irons_spellbooks").size());
        assertEquals(1, find("iron's").size());
        assertEquals(0, find("zzz").size());
        assertEquals(54, find("").size());
    }

    @Test
    void effectsFollowClientConfig(@TempDir Path dir) throws Exception {
        s = session();
        open(E);
        int on = draw(-1, -1).image().getRGB(x + 174, y + 36);
        Files.writeString(dir.resolve("scrollkeepers_satchel-client.toml"), "effects = false\n");
        s = new Session(load(Dist.CLIENT, dir));
        open(E);
        int off = draw(-1, -1).image().getRGB(x + 174, y + 36);
        assertEquals(0xFF05030A, off);
        assertNotEquals(off, on);
    }

    @Test
    void takeScrolls() {
        s = session();
        open(E.withCount(FB, 1, 40));
        CHANNEL.delivered.clear();
        ItemStack fb = scroll(fireball, 1, 1);
        click(cx(0), cy(0), 1);
        assertEquals(1, held(fb));
        assertEquals("Stored: 39", tip(cx(0), cy(0)).get(3));
        click(cx(0), cy(0), 0);
        assertEquals(17, held(fb));
        Screen.setShiftDown(true);
        click(cx(0), cy(0), 0);
        assertEquals(40, held(fb));
        assertTrue(text().contains("0/10 spells, 0 scrolls"));
        assertEquals(List.of(TAKE_ONE, TAKE_STACK, TAKE_ALL), actions());
    }

    @Test
    void takeIsRoomLimitedAndIgnoresStaleMenusAndEmptyCells() {
        s = session();
        Inventory inv = s.serverPlayer.m_150109_();
        for (int i = 1; i < 35; i++) inv.m_6836_(i, scroll(frostbolt, 1, 16));
        inv.m_6836_(35, scroll(fireball, 1, 10));
        open(E.withCount(FB, 1, 40));
        ScrollSatchelScreen old = sc;
        assertEquals("Stored: 40", tip(cx(0), cy(0)).get(3));
        use();
        CHANNEL.delivered.clear();
        old.m_6375_(x + cx(0), y + cy(0), 1);
        s.tick();
        ItemStack fb = scroll(fireball, 1, 1);
        assertEquals(List.of(TAKE_ONE), actions());
        assertEquals(10, held(fb));
        Screen.setShiftDown(true);
        click(cx(0), cy(0), 0);
        assertEquals(16, held(fb));
        assertEquals("Stored: 34", tip(cx(0), cy(0)).get(3));
        CHANNEL.delivered.clear();
        click(cx(1), cy(1), 0);
        assertEquals(List.of(), actions());
    }

    @Test
    void depositAll() {
        s = session();
        Inventory inv = s.serverPlayer.m_150109_();
        inv.m_6836_(1, scroll(fireball, 2, 5));
        inv.m_6836_(20, scroll(frostbolt, 3, 16));
        inv.m_6836_(40, scroll(spark, 1, 2));
        inv.m_6836_(21, scroll(new AbstractSpell(id("gone"), fire, 1, 3) {}, 1, 1));
        inv.m_6836_(22, scroll(fireball, 7, 1));
        inv.m_6836_(23, satchel());
        open(E);
        click(218, 63, 0);
        Inventory c = s.player.m_150109_();
        assertTrue(IntStream.of(1, 20).allMatch(i -> c.m_8020_(i).m_41619_()));
        assertTrue(IntStream.of(21, 22, 23).allMatch(i -> c.m_8020_(i).m_41613_() == 1));
        assertTrue(text().contains("3/10 spells, 23 scrolls"));
        // the off hand is no slot of the satchel menu: the client sees it once its own inventory menu is back
        sc.m_7379_();
        s.tick();
        assertTrue(c.m_8020_(40).m_41619_());
    }

    @Test
    void autoPickupToggle() {
        s = session();
        open(E);
        for (String state : List.of("OFF", "ON", "OFF")) {
            ItemStack bag = s.player.m_150109_().m_8020_(0);
            assertTrue(text().contains("Auto-pickup: " + state));
            assertEquals(state.equals("ON"), bag.m_41720_().m_5812_(bag));
            click(218, 85, 0);
        }
    }

    @Test
    void filterCycle() {
        s = session();
        open(E);
        for (String f : List.of("All", "Schools in bag", "Spells in bag", "All")) {
            assertTrue(text().contains("Filter: " + f));
            click(218, 107, 0);
        }
    }

    @Test
    void chests(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("scrollkeepers_satchel-server.toml"), "chestRadius = 4\n");
        s = new Session(load(Dist.CLIENT, dir));
        s.setPos(0.5, 0.5, 0.5);
        ChestBlockEntity near = new ChestBlockEntity(new BlockPos(4, 0, 0)), loot = new ChestBlockEntity(new BlockPos(0, 0, 1)),
                locked = new ChestBlockEntity(new BlockPos(-1, 0, 0));
        BarrelBlockEntity barrel = new BarrelBlockEntity(new BlockPos(0, 0, -2));
        loot.setLootTable(new ResourceLocation("chests/ruin"));
        locked.setLocked(true);
        barrel.m_6836_(1, scroll(fireball, 1, 1));
        // (3, 3, 0) lies in the cube of radius 4 but outside the sphere
        List<RandomizableContainerBlockEntity> kept = List.of(new ChestBlockEntity(new BlockPos(3, 3, 0)), loot, locked,
                new HopperBlockEntity(new BlockPos(1, 0, 0)), new DispenserBlockEntity(new BlockPos(0, 1, 0)));
        Stream.concat(kept.stream(), Stream.of(near, barrel)).forEach(be -> {
            be.m_6836_(0, scroll(fireball, 1, 1));
            s.serverLevel.placeBlockEntity(be);
        });
        open(E);
        click(218, 129, 0);
        assertEquals("Moved 3 scrolls from 2 containers.", s.actionBar().get(0).getString());
        assertTrue(kept.stream().noneMatch(be -> be.m_8020_(0).m_41619_()));
        assertTrue(text().contains("1/10 spells, 3 scrolls"));
        click(218, 129, 0);
        assertEquals("No scrolls in containers within 4 blocks.", s.actionBar().get(1).getString());
    }

    @Test
    void shiftClick() {
        s = session();
        Inventory inv = s.serverPlayer.m_150109_();
        inv.m_6836_(9, scroll(fireball, 1, 5));
        inv.m_6836_(10, satchel());
        open(E);
        Screen.setShiftDown(true);
        click(17, 175, 0);
        Inventory c = s.player.m_150109_();
        assertTrue(c.m_8020_(9).m_41619_());
        assertEquals("Stored: 5", tip(cx(0), cy(0)).get(3));
        // another item: main inventory -> hotbar -> main inventory
        click(35, 175, 0);
        assertTrue(c.m_8020_(10).m_41619_() && c.m_8020_(1).m_150930_(ModItems.SCROLL_SATCHEL.get()));
        click(35, 233, 0);
        assertTrue(c.m_8020_(1).m_41619_() && c.m_8020_(9).m_150930_(ModItems.SCROLL_SATCHEL.get()));
    }

    @Test
    void shiftClickIntoFullSatchelMovesTheScrollLikeAnyItem() {
        s = session();
        s.serverPlayer.m_150109_().m_6836_(9, scroll(fireball, 1, 5));
        open(E.withCount(FB, 1, Integer.MAX_VALUE));
        Screen.setShiftDown(true);
        click(17, 175, 0);
        Inventory c = s.player.m_150109_();
        assertTrue(c.m_8020_(9).m_41619_());
        assertEquals(5, c.m_8020_(1).m_41613_());
    }
}
