// Stand-in for the game's GuiGraphics: a plain raster into a BufferedImage; items and textures are blank squares.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> drawn = new ArrayList<>();
    private List<String> tooltip = List.of();

    // Host: a blank canvas of the screen's size.
    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        // Text is drawn with the platform's monospaced font at 10 pt, not the game's bitmap font,
        // so the pixels differ from the game's.
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
        // Text under a pose scale keeps Font's width times the scale.
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        g.setTransform(pose.transform());
        g.setColor(new Color(color, true));
        g.fill(rect(x1, y1, x2, y2));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) {
        g.setTransform(pose.transform());
        g.setPaint(new GradientPaint(0, y1, new Color(from, true), 0, y2, new Color(to, true)));
        g.fill(rect(x1, y1, x2, y2));
    }

    public void m_280637_(int x, int y, int w, int h, int color) {
        m_280509_(x, y, x + w, y + 1, color);
        m_280509_(x, y + h - 1, x + w, y + h, color);
        m_280509_(x, y + 1, x + 1, y + h - 1, color);
        m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(text);
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        if (shadow) {
            glyphs(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        }
        glyphs(text, x, y, color);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = rect(x1, y1, x2, y2);
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
        clip();
    }

    public void m_280618_() {
        scissors.pop();
        clip();
    }

    /**
     * Any non-empty stack is drawn as a grey 16 x 16 square here, where the game renders the
     * item's model.
     */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            m_280509_(x, y, x + 16, y + 16, 0xFF8B8B8B);
        }
    }

    /**
     * The texture, u, v and texture size are ignored and a grey square is filled, where the game
     * copies that region of the texture.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        m_280509_(x, y, x + w, y + h, 0xFF8B8B8B);
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        tooltip(font, lines.stream().map(Component::getString).toList(), x, y);
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        tooltip(font, List.of(text.getString()), x, y);
    }

    // Host: the picture so far.
    public BufferedImage image() {
        return image;
    }

    // Host: every string drawn, in order.
    public List<String> drawnText() {
        return drawn;
    }

    // Host: the lines of the last tooltip drawn (empty when none).
    public List<String> lastTooltip() {
        return tooltip;
    }

    // Host: write the picture as a PNG file.
    public void writePng(Path path) throws IOException {
        ImageIO.write(image, "png", path.toFile());
    }

    private void tooltip(Font font, List<String> lines, int x, int y) {
        tooltip = lines;
        int w = lines.stream().mapToInt(font::m_92895_).max().orElse(0);
        int h = lines.size() * 10 - 2;
        int tx = Math.max(4, Math.min(x + 12, image.getWidth() - w - 4));
        int ty = Math.max(4, Math.min(y - 12, image.getHeight() - h - 4));
        m_280509_(tx - 3, ty - 3, tx + w + 3, ty + h + 3, 0xF0100010);
        // The border is one solid colour here, while the game's tooltip border fades between two
        // purples.
        m_280637_(tx - 3, ty - 3, w + 6, h + 6, 0x805000FF);
        for (int i = 0; i < lines.size(); i++) {
            m_280056_(font, lines.get(i), tx, ty + i * 10, 0xFFFFFFFF, true);
        }
    }

    private void glyphs(String text, int x, int y, int color) {
        g.setTransform(pose.transform());
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 8);
    }

    private void clip() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
    }

    private static Rectangle rect(int x1, int y1, int x2, int y2) {
        return new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
}
