// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots, shift-click moves and sync hooks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> type;

    protected AbstractContainerMenu(MenuType<?> type, int containerId) {
        this.type = type;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return type;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    /**
     * Empty here; the game's sends changed slots and data to watching clients.
     */
    public void m_38946_() {
    }

    public void m_150429_() {
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    // The game's QUICK_MOVE click: repeat while something moved and the slot still holds that item.
    public void quickMove(Player player, int index) {
        Slot slot = f_38839_.get(index);
        ItemStack moved = m_7648_(player, index);
        while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
            moved = m_7648_(player, index);
        }
    }

    protected boolean m_38903_(ItemStack stack, int from, int to, boolean reverse) {
        boolean any = false;
        if (stack.m_41741_() > 1) {
            for (int i = reverse ? to - 1 : from; !stack.m_41619_() && i >= from && i < to; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack there = slot.m_7993_();
                if (there.m_41619_() || !ItemStack.m_150942_(stack, there)) continue;
                int max = Math.min(slot.f_40218_.m_6893_(), stack.m_41741_());
                int n = Math.min(stack.m_41613_(), max - there.m_41613_());
                if (n > 0) {
                    there.m_41769_(n);
                    stack.m_41774_(n);
                    slot.m_6654_();
                    any = true;
                }
            }
        }
        for (int i = reverse ? to - 1 : from; !stack.m_41619_() && i >= from && i < to; i += reverse ? -1 : 1) {
            Slot slot = f_38839_.get(i);
            // Only a filled slot is skipped here; the game also skips a slot that refuses the
            // item.
            if (slot.m_6657_()) continue;
            int n = Math.min(stack.m_41613_(), slot.f_40218_.m_6893_());
            ItemStack put = stack.m_41777_();
            put.m_41764_(n);
            stack.m_41774_(n);
            slot.m_5852_(put);
            return true;
        }
        return any;
    }
}
