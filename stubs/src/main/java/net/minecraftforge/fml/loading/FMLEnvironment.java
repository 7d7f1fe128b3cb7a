// Stand-in for Forge's FMLEnvironment: the running Dist, set by the loader (standin.Game).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist;
}
