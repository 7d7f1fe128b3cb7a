/*
 * Holds the client config spec with a single boolean, effects, on by default, which the mod
 * constructor registers as a CLIENT config for the satchel window.
 */
package dev.zendera.scrollkeeperssatchel;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ScrollSatchelConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue EFFECTS;

    static {
        var b = new ForgeConfigSpec.Builder();
        EFFECTS = b.comment("Magic particles, glows and flying icons in the satchel window.")
                .translation("config.scrollkeepers_satchel.effects")
                .define("effects", true);
        SPEC = b.build();
    }

    private ScrollSatchelConfig() {}
}
