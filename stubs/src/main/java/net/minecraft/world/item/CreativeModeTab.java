// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab (only its keys are used).
package net.minecraft.world.item;

public class CreativeModeTab {
}
