// Stand-in for Minecraft's Style: the colour of a component (the only style part the mod reads).
package net.minecraft.network.chat;

import javax.annotation.Nullable;

public record Style(@Nullable TextColor color) {
    public static final Style EMPTY = new Style(null);

    @Nullable
    public TextColor m_131135_() {
        return color;
    }

    public Style m_178520_(int rgb) {
        return new Style(new TextColor(rgb));
    }
}
