// Stand-in for Forge's FMLCommonSetupEvent: common setup, fired on each mod bus on both Dists.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
