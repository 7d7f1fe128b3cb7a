/*
 * Pairs a spell id with one level, the unit a satchel catalogues.
 */
package dev.zendera.scrollkeeperssatchel.common;

import net.minecraft.resources.ResourceLocation;

public record SpellKey(ResourceLocation spellId, int level) {
}
