/*
 * Keeps a satchel's scrolls as counts per spell id and level in the satchel stack's tag, along
 * with the auto-pickup flag and the pickup filter. Scrolls come in through depositScrollStack,
 * which reads the spell, adds the count and shrinks the source. They go out through
 * extractToPlayer, which removes counts and rebuilds scroll stacks. Each change reads the
 * contents, builds a new ScrollBagContents and writes it back to the stack it was given.
 */
package dev.zendera.scrollkeeperssatchel.common;

import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ScrollBagStorage {

    public static final String TAG_CONTENTS = "ScrollSatchel";

    public static final String TAG_AUTO = "AutoPickup";

    public static final String TAG_FILTER = "PickupFilter";

    private ScrollBagStorage() {}

    public static ScrollBagContents contents(ItemStack satchel) {
        CompoundTag root = satchel.m_41783_();
        // 10 is the compound tag type id
        return root == null || !root.m_128425_(TAG_CONTENTS, 10)
                ? ScrollBagContents.EMPTY
                : ScrollBagContents.fromTag(root.m_128469_(TAG_CONTENTS));
    }

    /**
     * Empty contents remove the key instead of storing an empty compound, and a tagless satchel is
     * left untouched, so an emptied satchel carries no leftover entry.
     */
    private static void setContents(ItemStack satchel, ScrollBagContents contents) {
        if (contents.entries().isEmpty()) {
            if (satchel.m_41783_() != null) satchel.m_41783_().m_128473_(TAG_CONTENTS);
        } else {
            satchel.m_41784_().m_128365_(TAG_CONTENTS, contents.toTag());
        }
    }

    public static boolean autoPickup(ItemStack satchel) {
        CompoundTag root = satchel.m_41783_();
        return root != null && root.m_128471_(TAG_AUTO);
    }

    public static void setAutoPickup(ItemStack satchel, boolean on) {
        satchel.m_41784_().m_128379_(TAG_AUTO, on);
    }

    /**
     * A missing key reads as 0, which is ALL, and out-of-range ordinals also fall back to ALL.
     */
    public static PickupFilter filter(ItemStack satchel) {
        CompoundTag root = satchel.m_41783_();
        return root == null ? PickupFilter.ALL : PickupFilter.of(root.m_128451_(TAG_FILTER));
    }

    public static void cycleFilter(ItemStack satchel) {
        satchel.m_41784_().m_128405_(TAG_FILTER, filter(satchel).next().ordinal());
    }

    public static boolean matchesFilter(ItemStack satchel, SpellKey key) {
        return filter(satchel).allows(contents(satchel), key, SpellCatalog::school);
    }

    /**
     * Each non-empty slot is offered whole, and depositScrollStack shrinks it by what was taken,
     * so a partly accepted stack keeps its rest in the container. The container is marked changed
     * only when at least one scroll moved.
     */
    public static int depositFromContainer(ItemStack satchel, Container container) {
        int moved = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) moved += depositScrollStack(satchel, stack);
        }
        if (moved > 0) container.m_6596_();
        return moved;
    }

    public static int getCount(ItemStack satchel, ResourceLocation spellId, int level) {
        return contents(satchel).count(spellId, level);
    }

    public static int add(ItemStack satchel, ResourceLocation spellId, int level, int amount) {
        // Non-positive amounts and spells refused by SpellCatalog.acceptsNew add nothing; the
        // return value is the accepted count.
        if (amount <= 0 || !SpellCatalog.acceptsNew(spellId, level)) return 0;
        return addUnchecked(satchel, spellId, level, amount);
    }

    private static int addUnchecked(ItemStack satchel, ResourceLocation spellId, int level, int amount) {
        ScrollBagContents current = contents(satchel);
        int existing = current.count(spellId, level);
        // A spell and level not yet stored is refused once MAX_ENTRIES entries exist, but existing
        // entries can still grow.
        if (existing == 0 && current.entries().size() >= ScrollBagContents.MAX_ENTRIES) return 0;

        // The sum is taken as a long and clamped to Integer.MAX_VALUE, so only the part that fits
        // is accepted. For example, 2147483640 stored plus 20 gives 2147483647 and accepts 7.
        long next = Math.min((long) existing + amount, Integer.MAX_VALUE);
        int accepted = (int) (next - existing);
        if (accepted <= 0) return 0;

        setContents(satchel, current.withCount(spellId, level, (int) next));
        return accepted;
    }

    public static int remove(ItemStack satchel, ResourceLocation spellId, int level, int amount) {
        if (amount <= 0) return 0;
        ScrollBagContents current = contents(satchel);
        int existing = current.count(spellId, level);
        // Removes at most what is stored, so 5 stored and 8 asked removes 5 and leaves 0.
        int removed = Math.min(existing, amount);
        if (removed <= 0) return 0;
        setContents(satchel, current.withCount(spellId, level, existing - removed));
        return removed;
    }

    public static Optional<SpellKey> readScrollKey(ItemStack candidate) {
        // Only the scroll item with a non-empty spell container qualifies, and only its spell at
        // index 0 is read.
        if (candidate.m_41619_() || !candidate.m_150930_(ItemRegistry.SCROLL.get())) return Optional.empty();
        if (!ISpellContainer.isSpellContainer(candidate)) return Optional.empty();
        ISpellContainer container = ISpellContainer.get(candidate);
        if (container == null || container.isEmpty()) return Optional.empty();
        SpellData data = container.getSpellAtIndex(0);
        if (data == null) return Optional.empty();
        AbstractSpell spell = data.getSpell();
        if (spell == null) return Optional.empty();
        ResourceLocation id = spell.getSpellResource();
        int level = data.getLevel();
        return SpellCatalog.acceptsNew(id, level) ? Optional.of(new SpellKey(id, level)) : Optional.empty();
    }

    public static int depositScrollStack(ItemStack satchel, ItemStack source) {
        Optional<SpellKey> key = readScrollKey(source);
        if (key.isEmpty()) return 0;
        int accepted = add(satchel, key.get().spellId(), key.get().level(), source.m_41613_());
        // The source shrinks by the accepted count, so a stack of 10 with 7 accepted keeps 3.
        if (accepted > 0) source.m_41774_(accepted);
        return accepted;
    }

    public static List<ItemStack> createScrollStacks(ResourceLocation spellId, int level, int amount) {
        List<ItemStack> out = new ArrayList<>();
        Optional<AbstractSpell> spell = SpellCatalog.resolve(spellId);
        if (spell.isEmpty() || amount <= 0) return out;

        // The limit comes from a fresh scroll stack, and the amount is cut into full stacks plus a
        // remainder. With a limit of 16, 40 gives 16, 16 and 8.
        int max = new ItemStack(ItemRegistry.SCROLL.get()).m_41741_();
        int left = amount;
        while (left > 0) {
            int n = Math.min(left, max);
            ItemStack stack = new ItemStack(ItemRegistry.SCROLL.get(), n);
            ISpellContainer.createScrollContainer(spell.get(), level, stack);
            out.add(stack);
            left -= n;
        }
        return out;
    }

    public static int extractToPlayer(Player player, ItemStack satchel, ResourceLocation spellId, int level, EntryAction action) {
        int stored = getCount(satchel, spellId, level);
        if (stored <= 0) return 0;

        // One built scroll serves as the prototype for stack limits and for matching stacks
        // already in the inventory.
        List<ItemStack> probe = createScrollStacks(spellId, level, 1);
        if (probe.isEmpty()) return 0;
        ItemStack proto = probe.get(0);

        int want = switch (action) {
            case TAKE_ONE -> 1;
            case TAKE_STACK -> Math.min(stored, proto.m_41741_());
            case TAKE_ALL -> stored;
        };

        // Capping the take at freeCapacity keeps the removal from outrunning the room in the main
        // inventory.
        int take = Math.min(Math.min(want, stored), freeCapacity(player.m_150109_(), proto));
        if (take <= 0) return 0;

        int removed = remove(satchel, spellId, level, take);
        int leftover = 0;
        // The insert call leaves on each stack whatever did not fit, and that remainder counts as
        // leftover.
        for (ItemStack stack : createScrollStacks(spellId, level, removed)) {
            player.m_150109_().m_36054_(stack);
            leftover += stack.m_41613_();
        }
        // Leftover returns through addUnchecked, which skips the acceptsNew check in add, so
        // scrolls that were already stored can go back. The return value counts only the scrolls
        // the player received.
        if (leftover > 0) addUnchecked(satchel, spellId, level, leftover);
        return removed - leftover;
    }

    /**
     * Sums the room for proto across main slots 0 to 35 only, leaving out armor and offhand, and
     * clamps the long total to Integer.MAX_VALUE.
     */
    private static int freeCapacity(Inventory inventory, ItemStack proto) {
        long free = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack slot = inventory.m_8020_(i);
            // An empty slot adds proto's full stack limit. A matching stack adds the gap up to the
            // smaller of its own limit and the inventory's, never below 0; for example, a limit of
            // 16 with 10 present adds 6.
            if (slot.m_41619_()) free += proto.m_41741_();
            else if (ItemStack.m_150942_(slot, proto))
                free += Math.max(0, Math.min(slot.m_41741_(), inventory.m_6893_()) - slot.m_41613_());
        }
        return (int) Math.min(free, Integer.MAX_VALUE);
    }
}
