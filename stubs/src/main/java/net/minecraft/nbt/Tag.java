// Stand-in for Minecraft's NBT Tag: a typed value that can be copied; equal by content.
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();
}
