/*
 * Decides which scrolls auto-pickup may take, judged against what the satchel already holds. next
 * cycles ALL, SCHOOLS_IN_BAG, SPELLS_IN_BAG and back to ALL, and of maps a bad stored ordinal to
 * ALL. With an empty bag, only ALL allows anything.
 */
package dev.zendera.scrollkeeperssatchel.common;

import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public enum PickupFilter {

    ALL,

    SCHOOLS_IN_BAG,

    SPELLS_IN_BAG;

    public PickupFilter next() {
        PickupFilter[] all = values();
        return all[(ordinal() + 1) % all.length];
    }

    public static PickupFilter of(int ordinal) {
        PickupFilter[] all = values();
        return ordinal < 0 || ordinal >= all.length ? ALL : all[ordinal];
    }

    public boolean allows(ScrollBagContents bag, SpellKey key, Function<ResourceLocation, Optional<ResourceLocation>> schoolOf) {
        if (this == ALL) return true;

        if (this == SPELLS_IN_BAG) {
            // Any stored level of the spell matches, not only the key's level.
            return bag.entries().stream().anyMatch(e -> e.spellId().equals(key.spellId()));
        }

        // A spell with no known school is refused, and stored spells with an unknown school never
        // match a known one.
        Optional<ResourceLocation> school = schoolOf.apply(key.spellId());
        return school.isPresent()
                && bag.entries().stream().anyMatch(e -> schoolOf.apply(e.spellId()).equals(school));
    }
}
