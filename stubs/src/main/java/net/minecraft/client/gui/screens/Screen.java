// Stand-in for the game's Screen: a GUI page sized by the client, holding widgets and taking mouse and keys.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static boolean shiftDown;

    protected Minecraft minecraft;
    protected Font f_96547_;
    public int width;
    public int height;
    private final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component m_96636_() {
        return title;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.width = width;
        this.height = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public static boolean m_96638_() {
        return shiftDown;
    }

    // Host: whether a shift key is held.
    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }

    // A left click goes to the widget under the cursor; an edit box clicked gets the focus, every other widget loses it.
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        AbstractWidget hit = button != 0 ? null : under(mouseX, mouseY);
        widgets.forEach(w -> w.setFocused(w == hit && w instanceof EditBox));
        if (hit == null) {
            return false;
        }
        hit.m_5716_(mouseX, mouseY);
        return true;
    }

    // No widget of the mod's screen takes a drag, a release or the wheel: the screen handles them itself.
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    // Escape (256) closes the screen; other keys go to the focused widget.
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == 256) {
            m_7379_();
            return true;
        }
        AbstractWidget focused = focused();
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    public boolean m_5534_(char c, int modifiers) {
        AbstractWidget focused = focused();
        return focused != null && focused.m_5534_(c, modifiers);
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280024_(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    public void m_7379_() {
        minecraft.m_91152_(null);
    }

    // Host: draw one frame with the mouse at (mouseX, mouseY) into a new image of the screen's size.
    public GuiGraphics renderImage(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(width, height);
        m_88315_(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    private AbstractWidget under(double mouseX, double mouseY) {
        return widgets.stream().filter(w -> w.m_5953_(mouseX, mouseY)).findFirst().orElse(null);
    }

    private AbstractWidget focused() {
        return widgets.stream().filter(AbstractWidget::m_93696_).findFirst().orElse(null);
    }
}
