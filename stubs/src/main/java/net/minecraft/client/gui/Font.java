// Stand-in for the game's Font: metrics of 6 px per character and word wrap; the raster draws the glyphs.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /**
     * Every character counts as 6 px here, while the game's font adds up each glyph's own width.
     */
    public int m_92895_(String text) {
        return text.length() * 6;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        int max = Math.max(1, width / 6);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String rest : text.getString().split("\n", -1)) {
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                String line = rest.substring(0, cut > 0 ? cut : max);
                lines.add(() -> line);
                rest = rest.substring(line.length()).stripLeading();
            }
            String last = rest;
            lines.add(() -> last);
        }
        return lines;
    }
}
