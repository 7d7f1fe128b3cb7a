// Stand-in for the Curios mod's entry point: a mod of its own, nothing to set up.
package top.theillusivec4.curios;

import net.minecraftforge.fml.common.Mod;

@Mod("curios")
public final class Curios {
}
