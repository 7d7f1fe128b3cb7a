// Stand-in for Minecraft's ResourceKey: the id of a registered thing.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
