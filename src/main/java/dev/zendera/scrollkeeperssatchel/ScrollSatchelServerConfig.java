/*
 * Builds the server config spec with one integer, chestRadius, defaulting to 8 and kept by the
 * spec within 1 to 16 blocks; the mod constructor registers it as a SERVER config.
 */
package dev.zendera.scrollkeeperssatchel;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ScrollSatchelServerConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue CHEST_RADIUS;

    static {
        var b = new ForgeConfigSpec.Builder();
        CHEST_RADIUS = b.comment("How far from the player, in blocks, the Chests button looks for chests, barrels and shulker boxes.")
                .defineInRange("chestRadius", 8, 1, 16);
        SPEC = b.build();
    }

    private ScrollSatchelServerConfig() {}
}
