// Stand-in for Minecraft's Registry: here only the lookup of a tag's contents.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.tags.TagKey;

public interface Registry<T> {
    Optional<HolderSet.Named<T>> m_203431_(TagKey<T> key);
}
