/*
 * Holds one spell id, level and count. The constructor rejects a null id and any level or count
 * below 1, so every instance is valid to store.
 */
package dev.zendera.scrollkeeperssatchel.component;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * One stored spell-level and how many scrolls of it are bagged.
 *
 * <p>The spell id is not checked against the registry here, so an unknown id stays
 * representable.
 */
public record StoredScrollEntry(ResourceLocation spellId, int level, int count) {
    public StoredScrollEntry {
        Objects.requireNonNull(spellId, "spellId");
        if (level < 1) throw new IllegalArgumentException("level must be >= 1");
        if (count < 1) throw new IllegalArgumentException("count must be >= 1");
    }
}
