// Stand-in for Minecraft's ByteTag (type 1).
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    public byte m_7060_() {
        return 1;
    }

    public Tag m_6426_() {
        return this;
    }
}
