/*
 * Decides which spell-levels a satchel may hold by querying the live spell registry on every call,
 * with nothing cached. resolve is the single lookup the other queries build on: school maps a
 * found spell to its school id, and acceptsNew checks a level against that spell's range. snapshot
 * walks every registered spell and lists each level from max(1, min) to max, sorted by id then
 * level. capacity rebuilds that whole list on each call just to count it.
 */
package dev.zendera.scrollkeeperssatchel.common;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * All storable spell-levels in the local Iron's Spellbooks registry.
 *
 * <p>Resolved from the live registry at runtime, so every registered spell, including
 * addon spells, is covered.
 */
public final class SpellCatalog {
    private SpellCatalog() {}

    private static IForgeRegistry<AbstractSpell> registry() {
        return SpellRegistry.REGISTRY.get();
    }

    /** The registered spell for an id, or empty if unknown/not found (removed addon, bad id). */
    public static Optional<AbstractSpell> resolve(ResourceLocation id) {
        IForgeRegistry<AbstractSpell> reg = registry();
        // An id absent from the registry is rejected before getValue is asked for it.
        if (!reg.containsKey(id)) return Optional.empty();
        AbstractSpell spell = reg.getValue(id);
        // The registry's none() placeholder counts as not found, so it can never be stored.
        if (spell == null || spell == SpellRegistry.none()) return Optional.empty();
        return Optional.of(spell);
    }

    public static Optional<ResourceLocation> school(ResourceLocation id) {
        return resolve(id).map(s -> s.getSchoolType().getId());
    }

    /** Whether a spell-level can be newly stored. */
    public static boolean acceptsNew(ResourceLocation id, int level) {
        // The level must lie within the spell's own range and be at least 1; for example, a spell
        // with min 0 and max 3 accepts levels 1 to 3 only.
        return resolve(id)
                .filter(s -> level >= s.getMinLevel() && level <= s.getMaxLevel() && level >= 1)
                .isPresent();
    }

    /** Deterministic snapshot of every storable spell-level, ordered by spell id then level. */
    public static List<SpellKey> snapshot() {
        List<SpellKey> keys = new ArrayList<>();
        for (AbstractSpell spell : registry().getValues()) {
            if (spell == SpellRegistry.none()) continue;
            ResourceLocation id = spell.getSpellResource();
            // Starting at max(1, min) drops a level 0, so snapshot lists exactly the levels
            // acceptsNew accepts.
            for (int level = Math.max(1, spell.getMinLevel()); level <= spell.getMaxLevel(); level++) {
                keys.add(new SpellKey(id, level));
            }
        }
        // Sorting makes the order independent of how the registry happens to iterate, and the
        // result is returned as an unmodifiable copy.
        keys.sort(Comparator.comparing(SpellKey::spellId).thenComparingInt(SpellKey::level));
        return List.copyOf(keys);
    }

    public static int capacity() {
        return snapshot().size();
    }

    public static boolean contains(ResourceLocation id, int level) {
        return acceptsNew(id, level);
    }
}
