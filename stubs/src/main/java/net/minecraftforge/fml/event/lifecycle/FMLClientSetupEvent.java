// Stand-in for Forge's FMLClientSetupEvent: client setup, fired on each mod bus on the CLIENT Dist only.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
