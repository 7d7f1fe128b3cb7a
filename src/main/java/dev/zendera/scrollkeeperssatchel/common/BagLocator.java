/*
 * Points at the stack holding a satchel, either a player inventory slot or a Curios slot, so the
 * same satchel can be found again and sent to the client. find returns the first satchel, carried
 * returns all of them, and resolve reads whatever stack is at the stored spot now. write and read
 * must stay symmetric: a kind byte, then a Curios slot name of at most 64 characters, then the
 * index.
 */
package dev.zendera.scrollkeeperssatchel.common;

import dev.zendera.scrollkeeperssatchel.compat.curios.CuriosCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public sealed interface BagLocator permits BagLocator.InventorySlot, BagLocator.CuriosSlot {

    int OFFHAND = 40;

    ItemStack resolve(Player player);

    void write(FriendlyByteBuf buf);

    static BagLocator read(FriendlyByteBuf buf) {
        // Kind 0 reads an inventory slot, and any other kind byte is read as a Curios slot name
        // and index.
        byte kind = buf.readByte();
        if (kind == 0) return new InventorySlot(buf.m_130242_());
        return new CuriosSlot(buf.m_130136_(64), buf.m_130242_());
    }

    static boolean curiosLoaded() {
        return ModList.get().isLoaded("curios");
    }

    static boolean isSatchel(ItemStack stack) {
        return stack.m_150930_(ModItems.SCROLL_SATCHEL.get());
    }

    /**
     * Searches main slots 0 to 35 first, then the offhand at 40, and asks Curios only when it is
     * loaded, so a satchel in the inventory wins over an equipped one.
     */
    static Optional<BagLocator> find(Player player) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < 36; i++) {
            if (isSatchel(inv.m_8020_(i))) return Optional.of(new InventorySlot(i));
        }
        if (isSatchel(inv.m_8020_(OFFHAND))) return Optional.of(new InventorySlot(OFFHAND));
        return curiosLoaded() ? CuriosCompat.find(player) : Optional.empty();
    }

    static List<ItemStack> carried(Player player) {
        List<ItemStack> out = new ArrayList<>();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < 36; i++) {
            if (isSatchel(inv.m_8020_(i))) out.add(inv.m_8020_(i));
        }
        if (isSatchel(inv.m_8020_(OFFHAND))) out.add(inv.m_8020_(OFFHAND));
        if (curiosLoaded()) out.addAll(CuriosCompat.all(player));
        return out;
    }

    record InventorySlot(int index) implements BagLocator {
        @Override
        public ItemStack resolve(Player player) {
            // Indices outside 0 to 40 give the empty stack instead of reading the inventory.
            if (index < 0 || index > OFFHAND) return ItemStack.f_41583_;
            return player.m_150109_().m_8020_(index);
        }

        @Override
        public void write(FriendlyByteBuf buf) {
            buf.writeByte(0);
            buf.m_130130_(index);
        }
    }

    record CuriosSlot(String slot, int index) implements BagLocator {
        @Override
        public ItemStack resolve(Player player) {
            // With Curios absent, this locator resolves to the empty stack.
            return curiosLoaded() ? CuriosCompat.resolve(player, slot, index) : ItemStack.f_41583_;
        }

        @Override
        public void write(FriendlyByteBuf buf) {
            buf.writeByte(1);
            buf.m_130072_(slot, 64);
            buf.m_130130_(index);
        }
    }
}
