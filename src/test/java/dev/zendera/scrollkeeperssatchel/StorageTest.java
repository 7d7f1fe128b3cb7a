/*
 * Checks ScrollBagStorage and ScrollBagContents at the data level. It covers how contents and
 * settings are saved in the satchel's tag, how malformed tags and wire packets are handled,
 * clamping to Integer.MAX_VALUE, the 65536-entry cap, reading and splitting scroll stacks, the
 * spell catalogue, extraction into a player's inventory, and the pickup filter cycle. load()
 * starts a fresh session before every test, which also registers the TestGame schools and spells
 * again. The helpers pairs and levels build the int arrays the tag format uses: a level followed
 * by its count, repeated.
 */
package dev.zendera.scrollkeeperssatchel;

import static dev.zendera.scrollkeeperssatchel.common.ScrollBagStorage.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.scrollkeeperssatchel.common.EntryAction;
import dev.zendera.scrollkeeperssatchel.common.PickupFilter;
import dev.zendera.scrollkeeperssatchel.common.SpellCatalog;
import dev.zendera.scrollkeeperssatchel.common.SpellKey;
import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;
import dev.zendera.scrollkeeperssatchel.component.StoredScrollEntry;
import dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork;

import io.netty.buffer.Unpooled;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Session;

class StorageTest {
    /**
     * The highest count one stored entry reaches. Adds beyond it are trimmed.
     */
    static final int MAX = Integer.MAX_VALUE;
    static final ResourceLocation FIREBALL = TestGame.id("fireball"), FROSTBOLT = TestGame.id("frostbolt"), SPARK = TestGame.id("spark"),
            GHOST = TestGame.id("ghost");
    Session session;

    @BeforeEach
    void load() {
        session = TestGame.session();
    }

    /**
     * Wraps raw ints as one spell's tag value. For example, pairs(1, 5, 3, 2) means 5 scrolls at
     * level 1 and 2 at level 3.
     */
    static IntArrayTag pairs(int... values) {
        return new IntArrayTag(values);
    }

    /**
     * levels(3) gives 1,1,2,1,3,1: n distinct levels with one scroll each, which makes n entries
     * for one spell.
     */
    static int[] levels(int n) {
        return IntStream.rangeClosed(1, n).flatMap(i -> IntStream.of(i, 1)).toArray();
    }

    @Test
    void savesContentsAndSettingsInTheSatchelTag() {
        ItemStack bag = TestGame.satchel(), scrolls = TestGame.scroll(TestGame.fireball, 3, 2);
        // Depositing a 2-scroll stack returns 2 and leaves the given stack empty.
        assertEquals(2, depositScrollStack(bag, scrolls));
        assertTrue(scrolls.m_41619_());
        add(bag, FIREBALL, 1, 5);
        add(bag, FROSTBOLT, 2, 7);
        setAutoPickup(bag, true);
        cycleFilter(bag);
        // In the expected tag, each spell id under ScrollSatchel maps to level/count pairs sorted
        // by level: 1 comes before 3 even though level 3 was deposited first. PickupFilter reads 1
        // after one cycle.
        CompoundTag want = new CompoundTag(), contents = new CompoundTag();
        contents.m_128365_("testmagic:fireball", pairs(1, 5, 3, 2));
        contents.m_128365_("testmagic:frostbolt", pairs(2, 7));
        want.m_128365_("ScrollSatchel", contents);
        want.m_128379_("AutoPickup", true);
        want.m_128405_("PickupFilter", 1);
        assertEquals(want, bag.m_41783_());
        // Removing 9 of 7 simply empties that entry. Once no entry is left, the ScrollSatchel key
        // is dropped while the settings keys stay.
        remove(bag, FIREBALL, 1, 5);
        remove(bag, FIREBALL, 3, 2);
        remove(bag, FROSTBOLT, 2, 9);
        want.m_128473_("ScrollSatchel");
        assertEquals(want, bag.m_41783_());
    }

    @Test
    void fromTagSkipsMalformedDataClampsAndCaps() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Bad Key", pairs(1, 1));
        tag.m_128405_("testmagic:spark", 4);
        // Dropped: the key that is not a valid id, the int value under spark, the pairs (0, 5) and
        // (2, 0), and the trailing unpaired 3. The two level-1 pairs end as a single entry of MAX.
        tag.m_128365_("testmagic:fireball", pairs(0, 5, 2, 0, 1, MAX, 1, 9, 3));
        assertEquals(List.of(new StoredScrollEntry(FIREBALL, 1, MAX)), ScrollBagContents.fromTag(tag).entries());
        tag = new CompoundTag();
        // 65537 distinct levels for one spell are cut to 65536 entries.
        tag.m_128365_("testmagic:x", pairs(levels(65537)));
        assertEquals(65536, ScrollBagContents.fromTag(tag).entries().size());
    }

    @Test
    void wireRejectsAWholePacketWithABadSizeOrValue() {
        // delivered collects every accepted packet. It is cleared so it holds only what this
        // loop's five packets yield.
        ScrollSatchelNetwork.CHANNEL.delivered.clear();
        // BagSnapshot bytes: index 6, container id, entry count, entries (id, level, count), auto-pickup, filter
        int[] tooMany = IntStream.concat(IntStream.of(65537), IntStream.of(levels(65537))).toArray();
        // Each row is an entry count followed by (level, count) pairs, all for fireball. Only {1,
        // 1, 5} survives. A count of -1, 65537 entries, a level of 0 or a count of 0 drops the
        // whole packet, even when its first pair is valid.
        for (int[] packet : new int[][] {{1, 1, 5}, {-1}, tooMany, {2, 1, 5, 0, 5}, {2, 1, 5, 1, 0}}) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            buf.writeByte(6);
            buf.m_130130_(3);
            buf.m_130130_(packet[0]);
            for (int i = 1; i < packet.length; i += 2) buf.m_130085_(FIREBALL).m_130130_(packet[i]).m_130130_(packet[i + 1]);
            buf.writeBoolean(true);
            buf.m_130130_(1);
            ScrollSatchelNetwork.CHANNEL.receive(buf, null);
        }
        assertEquals(List.of(new ScrollSatchelNetwork.BagSnapshot(3, ScrollBagContents.EMPTY.withCount(FIREBALL, 1, 5), true, 1)),
                ScrollSatchelNetwork.CHANNEL.delivered);
    }

    @Test
    void addAndRemoveClampAndRefuse() {
        ItemStack bag = TestGame.satchel();
        // add returns how many scrolls were actually stored, so adding 0 returns 0.
        assertEquals(0, add(bag, FIREBALL, 1, 0));
        // Starting from empty, all MAX - 3 fit. Then only 3 of the 20 fit under the cap, and one
        // more is refused with 0.
        assertEquals(List.of(MAX - 3, 3, 0), List.of(add(bag, FIREBALL, 1, MAX - 3), add(bag, FIREBALL, 1, 20), add(bag, FIREBALL, 1, 1)));
        assertEquals(MAX, getCount(bag, FIREBALL, 1));
        add(bag, FIREBALL, 2, 5);
        // remove returns how many scrolls were taken: 0 when asked for 0, all 5 when asked for 8,
        // and 0 from an emptied entry.
        assertEquals(List.of(0, 5, 0), List.of(remove(bag, FIREBALL, 2, 0), remove(bag, FIREBALL, 2, 8), remove(bag, FIREBALL, 2, 1)));
        assertEquals(0, getCount(bag, FIREBALL, 2));
        // at 65536 entries a new spell-level is refused while a stored one still grows
        CompoundTag full = new CompoundTag();
        // 65535 entries of x plus fireball level 1 make exactly 65536, replacing the bag's earlier
        // contents.
        full.m_128365_("testmagic:x", pairs(levels(65535)));
        full.m_128365_("testmagic:fireball", pairs(1, 1));
        bag.m_41784_().m_128365_("ScrollSatchel", full);
        // Level 2 is new and refused, while the stored level 1 grows from 1 to 5. Removing those 5
        // frees an entry, so level 2 is then accepted.
        assertEquals(List.of(0, 4), List.of(add(bag, FIREBALL, 2, 1), add(bag, FIREBALL, 1, 4)));
        remove(bag, FIREBALL, 1, 5);
        assertEquals(1, add(bag, FIREBALL, 2, 1));
    }

    @Test
    void scrollsAndKeysFollowTheCatalogue() {
        // Four stacks that must not read as a scroll key: a satchel given a spell container, a
        // plain scroll, a scroll with an empty container tag, and a fireball scroll with count 0.
        ItemStack notScroll = TestGame.satchel(), emptyContainer = new ItemStack(ItemRegistry.SCROLL.get());
        ISpellContainer.createScrollContainer(TestGame.fireball, 1, notScroll);
        emptyContainer.m_41784_().m_128365_(ISpellContainer.TAG, new CompoundTag());
        for (ItemStack bad : List.of(notScroll, new ItemStack(ItemRegistry.SCROLL.get()), emptyContainer, TestGame.scroll(TestGame.fireball, 1, 0))) {
            assertEquals(Optional.empty(), readScrollKey(bad));
        }
        List<ItemStack> stacks = createScrollStacks(FIREBALL, 2, 40);
        // 40 level-2 fireballs are split into stacks of at most 16: 16, 16 and 8.
        assertEquals(List.of(16, 16, 8), stacks.stream().map(ItemStack::m_41613_).toList());
        stacks.forEach(st -> assertEquals(Optional.of(new SpellKey(FIREBALL, 2)), readScrollKey(st)));
        // An unregistered spell or a count of 0 yields no stacks.
        assertEquals(List.of(), createScrollStacks(GHOST, 1, 5));
        assertEquals(List.of(), createScrollStacks(FIREBALL, 1, 0));

        // arc is registered last and under another namespace, with levels 1 to 1.
        ResourceLocation arc = new ResourceLocation("zzz", "arc"), none = SpellRegistry.none().getSpellResource();
        SpellRegistry.REGISTRY.get().register(arc, new AbstractSpell(arc, TestGame.ice, 1, 1) {});
        // arc is listed first, so the catalogue does not follow registration order. Every spell
        // shows every level of its range except level 0, so spark shows only 1 and 2. The none
        // spell is absent.
        assertEquals("zzz:arc/1 testmagic:fireball/1 testmagic:fireball/2 testmagic:fireball/3 testmagic:frostbolt/1 testmagic:frostbolt/2 "
                + "testmagic:frostbolt/3 testmagic:frostbolt/4 testmagic:frostbolt/5 testmagic:spark/1 testmagic:spark/2",
                SpellCatalog.snapshot().stream().map(k -> k.spellId() + "/" + k.level()).collect(Collectors.joining(" ")));
        assertEquals(Optional.empty(), SpellCatalog.resolve(none));
        // acceptsNew refuses the none spell and level 0, even for spark, whose range starts at 0.
        // It accepts spark 1 and refuses fireball 4, which is above fireball's maximum of 3.
        assertEquals(List.of(false, false, true, false), List.of(SpellCatalog.acceptsNew(none, 0), SpellCatalog.acceptsNew(SPARK, 0),
                SpellCatalog.acceptsNew(SPARK, 1), SpellCatalog.acceptsNew(FIREBALL, 4)));
    }

    @Test
    void extractToPlayerIsLimitedByRoomAndPutsTheLeftoverBack() {
        ItemStack bag = TestGame.satchel();
        add(bag, FIREBALL, 2, 30);
        Inventory inventory = session.serverPlayer.m_150109_();
        // Every index from 0 to 35 holds a satchel, and TAKE_ALL then moves 0 scrolls.
        for (int i = 0; i < 36; i++) inventory.m_6836_(i, TestGame.satchel());
        assertEquals(0, extractToPlayer(session.serverPlayer, bag, FIREBALL, 2, EntryAction.TAKE_ALL));
        // an inventory that takes only one scroll of what it is given
        Player picky = new Player(session.serverLevel) {
            final Inventory one = new Inventory(this) {
                @Override
                public boolean m_36054_(ItemStack stack) {
                    stack.m_41774_(1);
                    return true;
                }
            };

            @Override
            public Inventory m_150109_() {
                return one;
            }
        };
        // 30 scrolls come as stacks of 16 and 14: one of each is taken, 28 go back
        assertEquals(2, extractToPlayer(picky, bag, FIREBALL, 2, EntryAction.TAKE_ALL));
        // The 28 handed back are counted in the bag again, so the 30 are split into 2 given out
        // and 28 kept.
        assertEquals(28, getCount(bag, FIREBALL, 2));
    }

    @Test
    void pickupFilterCyclesFallsBackToAllAndAllows() {
        ItemStack empty = TestGame.satchel(), stocked = TestGame.satchel();
        // empty has an out-of-range filter value of 3 and stocked has -1. Both read as ALL.
        // stocked holds fireball level 1 and the unregistered ghost.
        empty.m_41784_().m_128405_("PickupFilter", 3);
        stocked.m_41784_().m_128405_("PickupFilter", -1);
        stocked.m_41784_().m_128365_("ScrollSatchel", ScrollBagContents.EMPTY.withCount(FIREBALL, 1, 1).withCount(GHOST, 1, 1).toTag());
        // The probe keys: fireball at another level, spark (the same school as fireball),
        // frostbolt (another school) and ghost.
        List<SpellKey> keys = List.of(new SpellKey(FIREBALL, 3), new SpellKey(SPARK, 1), new SpellKey(FROSTBOLT, 1), new SpellKey(GHOST, 1));
        StringBuilder seen = new StringBuilder();
        for (ItemStack bag : List.of(empty, stocked)) {
            // Four reads per bag with a cycle after each, so the fourth read shows SPELLS_IN_BAG
            // wrapping back to ALL.
            for (int i = 0; i < 4; i++) {
                seen.append(filter(bag)).append(':');
                keys.forEach(k -> seen.append(matchesFilter(bag, k) ? 'y' : 'n'));
                seen.append(' ');
                cycleFilter(bag);
            }
        }
        // On the empty bag, both bag-based filters accept nothing. On stocked, SCHOOLS_IN_BAG
        // accepts fireball and spark only, and SPELLS_IN_BAG accepts fireball at any level and
        // ghost.
        assertEquals("ALL:yyyy SCHOOLS_IN_BAG:nnnn SPELLS_IN_BAG:nnnn ALL:yyyy ALL:yyyy SCHOOLS_IN_BAG:yynn SPELLS_IN_BAG:ynny ALL:yyyy ",
                seen.toString());
        assertEquals(PickupFilter.ALL, filter(TestGame.satchel()));
    }
}
