/*
 * Holds a satchel's stored scrolls as a list that every construction path sends through normalize,
 * so entries are merged per spell-level, sorted and capped at MAX_ENTRIES. Changes go through
 * withCount, which builds a new value instead of mutating this one. Two encodings carry it: toTag
 * and fromTag use a compound keyed by spell id with an int array of level/count pairs, while write
 * and read use a count-prefixed stream. Both decoders finish by calling the constructor, which
 * normalizes again.
 */
package dev.zendera.scrollkeeperssatchel.component;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Everything a Scroll Satchel holds, as one immutable, canonical value.
 *
 * <p>The NBT and buffer encoders both live here. Canonical form (see {@link #normalize}) means
 * entries are unique per spell-level and sorted by spell id then level.
 */
public record ScrollBagContents(List<StoredScrollEntry> entries) {
    /** Upper bound on distinct spell-levels; also bounds decoded NBT and packets. */
    public static final int MAX_ENTRIES = 65536;
    public static final ScrollBagContents EMPTY = new ScrollBagContents(List.of());

    public ScrollBagContents {
        // Normalizing before the size check collapses duplicates first, so the limit counts
        // distinct spell-levels, not raw list length.
        entries = normalize(entries);
        if (entries.size() > MAX_ENTRIES) {
            throw new IllegalArgumentException("Too many stored spell-level entries");
        }
    }

    private record Key(ResourceLocation id, int level) {}

    private static List<StoredScrollEntry> normalize(List<StoredScrollEntry> raw) {
        // The TreeMap's id-then-level ordering gives the canonical sort, and its unique keys merge
        // duplicates.
        Map<Key, Long> sums = new TreeMap<>(Comparator.comparing(Key::id).thenComparingInt(Key::level));
        for (StoredScrollEntry e : raw) {
            // Counts are summed as long so duplicates can't wrap; for example, two entries of
            // Integer.MAX_VALUE sum to 4294967294, which the next step clamps back to
            // Integer.MAX_VALUE.
            sums.merge(new Key(e.spellId(), e.level()), (long) e.count(), Long::sum);
        }
        List<StoredScrollEntry> out = new ArrayList<>(sums.size());
        sums.forEach((k, v) -> out.add(new StoredScrollEntry(k.id(), k.level(), (int) Math.min(v, Integer.MAX_VALUE))));
        return List.copyOf(out);
    }

    public int count(ResourceLocation spellId, int level) {
        for (StoredScrollEntry e : entries) {
            // A linear scan; a spell-level that isn't stored reports 0.
            if (e.level() == level && e.spellId().equals(spellId)) return e.count();
        }
        return 0;
    }

    /** Returns new contents with the entry set to {@code count}; removes it when {@code count} is not positive. */
    public ScrollBagContents withCount(ResourceLocation spellId, int level, int count) {
        // The extra slot leaves room for the appended entry; it goes at the end and the
        // constructor sorts it back into place.
        List<StoredScrollEntry> next = new ArrayList<>(entries.size() + 1);
        for (StoredScrollEntry e : entries) {
            // Any existing entry for this spell-level is dropped, so the new count replaces it
            // instead of adding to it.
            if (!(e.level() == level && e.spellId().equals(spellId))) next.add(e);
        }
        if (count > 0) next.add(new StoredScrollEntry(spellId, level, count));
        return new ScrollBagContents(next);
    }

    public long totalScrolls() {
        long sum = 0;
        // The total is kept as a long because many counts near Integer.MAX_VALUE would overflow an
        // int.
        for (StoredScrollEntry e : entries) sum += e.count();
        return sum;
    }

    /** NBT in the shape: {@code spell-id -> } flat {@code [level, count, level, count, ...]}. */
    public CompoundTag toTag() {
        // Grouping orders spells by id; for example, entries (a:x, 1, 5) and (a:x, 3, 2) become
        // "a:x" -> [1, 5, 3, 2].
        Map<ResourceLocation, List<Integer>> bySpell = new TreeMap<>();
        for (StoredScrollEntry e : entries) {
            List<Integer> pairs = bySpell.computeIfAbsent(e.spellId(), k -> new ArrayList<>());
            pairs.add(e.level());
            pairs.add(e.count());
        }
        CompoundTag tag = new CompoundTag();
        bySpell.forEach((id, pairs) -> tag.m_128365_(id.toString(), new IntArrayTag(pairs)));
        return tag;
    }

    /** Parses NBT, ignoring any malformed keys or out-of-range values. */
    public static ScrollBagContents fromTag(CompoundTag tag) {
        List<StoredScrollEntry> list = new ArrayList<>();
        for (String key : tag.m_128431_()) {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            // 11 is the int-array tag type
            if (id == null || tag.m_128435_(key) != 11) continue;
            int[] pairs = tag.m_128465_(key);
            // The i + 1 < length test ignores a trailing unpaired value, and reading stops once
            // MAX_ENTRIES raw pairs are collected, before any merging.
            for (int i = 0; i + 1 < pairs.length && list.size() < MAX_ENTRIES; i += 2) {
                // Pairs with a level or count below 1 are skipped rather than failing the whole
                // tag.
                if (pairs[i] >= 1 && pairs[i + 1] >= 1) {
                    list.add(new StoredScrollEntry(id, pairs[i], pairs[i + 1]));
                }
            }
        }
        return new ScrollBagContents(list);
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(entries.size());
        for (StoredScrollEntry e : entries) {
            buf.m_130085_(e.spellId());
            buf.m_130130_(e.level());
            buf.m_130130_(e.count());
        }
    }

    public static ScrollBagContents read(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // The size is checked before the list is allocated, so a huge claimed count cannot size
        // it.
        if (size < 0 || size > MAX_ENTRIES) {
            throw new DecoderException("Invalid Scrollkeeper entry count: " + size);
        }
        List<StoredScrollEntry> decoded = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ResourceLocation id = buf.m_130281_();
            int level = buf.m_130242_();
            int count = buf.m_130242_();
            // Unlike fromTag, bad values here reject the whole buffer with a DecoderException
            // instead of skipping the entry.
            if (level < 1 || count < 1) {
                throw new DecoderException("Invalid Scrollkeeper entry values");
            }
            decoded.add(new StoredScrollEntry(id, level, count));
        }
        return new ScrollBagContents(decoded);
    }
}
