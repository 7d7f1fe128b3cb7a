// Stand-in for Minecraft's player Inventory: 0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    static final int OFFHAND = 40;
    private final ItemStack[] items = new ItemStack[41];
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * Empty here; the game's Inventory counts each change.
     */
    @Override
    public void m_6596_() {
    }

    // As the game: top up a matching stack (selected slot, off hand, then main 0-35), else the first empty main slot.
    public boolean m_36054_(ItemStack stack) {
        int before = stack.m_41613_();
        while (!stack.m_41619_()) {
            int slot = roomFor(stack);
            if (slot < 0) break;
            int max = Math.min(stack.m_41741_(), m_6893_());
            ItemStack there = items[slot];
            int n = Math.min(stack.m_41613_(), max - (there.m_41619_() ? 0 : there.m_41613_()));
            if (there.m_41619_()) {
                there = stack.m_41777_();
                there.m_41764_(n);
                items[slot] = there;
            } else {
                there.m_41769_(n);
            }
            stack.m_41774_(n);
        }
        return stack.m_41613_() < before;
    }

    private int roomFor(ItemStack stack) {
        if (hasRoom(f_35977_, stack)) return f_35977_;
        if (hasRoom(OFFHAND, stack)) return OFFHAND;
        for (int i = 0; i < 36; i++) {
            if (hasRoom(i, stack)) return i;
        }
        for (int i = 0; i < 36; i++) {
            if (items[i].m_41619_()) return i;
        }
        return -1;
    }

    private boolean hasRoom(int slot, ItemStack stack) {
        ItemStack there = items[slot];
        return !there.m_41619_() && ItemStack.m_150942_(there, stack)
                && there.m_41613_() < Math.min(there.m_41741_(), m_6893_());
    }
}
