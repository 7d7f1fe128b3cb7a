// Stand-in for the game's AbstractContainerScreen: a screen over a menu that draws its slots and takes slot clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    // Host (Forge's names): the panel's left and top, for clicks at a widget's real position.
    public int getGuiLeft() {
        return f_97735_;
    }

    public int getGuiTop() {
        return f_97736_;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, m_96636_(), 8, 6, 0x404040, false);
    }

    // Background, widgets, slot items (count, hover highlight), then the labels relative to the panel.
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        Slot hovered = slotAt(mouseX, mouseY);
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.f_40220_, y = f_97736_ + slot.f_40221_;
            ItemStack stack = slot.m_7993_();
            graphics.m_280480_(stack, x, y);
            if (stack.m_41613_() > 1) {
                String count = Integer.toString(stack.m_41613_());
                graphics.m_280056_(f_96547_, count, x + 17 - f_96547_.m_92895_(count), y + 9, 0xFFFFFF, true);
            }
            if (slot == hovered) {
                graphics.m_280509_(x, y, x + 16, y + 16, 0x80FFFFFF);
            }
        }
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    // The hovered slot's item: its name, then its hover text.
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot != null && slot.m_6657_()) {
            graphics.m_280666_(f_96547_, slot.m_7993_().m_41651_(minecraft.f_91074_, TooltipFlag.NORMAL), mouseX, mouseY);
        }
    }

    // Widgets first; then a left click with shift held on a slot quick-moves it through the client.
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null) {
            return false;
        }
        if (button == 0 && m_96638_()) {
            minecraft.f_91072_.quickMove(f_97732_, f_97732_.f_38839_.indexOf(slot));
        }
        return true;
    }

    // 69 is the inventory key (E), which closes a container screen as Escape does.
    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (super.m_7933_(key, scanCode, modifiers)) {
            return true;
        }
        if (key == 69) {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public void m_7379_() {
        minecraft.f_91074_.m_6915_();
        super.m_7379_();
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_ - slot.f_40220_, y = mouseY - f_97736_ - slot.f_40221_;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) {
                return slot;
            }
        }
        return null;
    }
}
