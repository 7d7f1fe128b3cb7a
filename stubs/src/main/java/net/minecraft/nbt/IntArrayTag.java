// Stand-in for Minecraft's IntArrayTag (type 11).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.List;

/**
 * Stores and hands out copies of its array, unlike the game's, which shares it.
 */
public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data.clone();
    }

    public IntArrayTag(List<Integer> data) {
        this(data.stream().mapToInt(Integer::intValue).toArray());
    }

    public int[] getAsIntArray() {
        return data.clone();
    }

    public byte m_7060_() {
        return 11;
    }

    public Tag m_6426_() {
        return new IntArrayTag(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
