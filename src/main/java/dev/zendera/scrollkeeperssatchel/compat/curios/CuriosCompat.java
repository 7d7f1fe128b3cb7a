/*
 * Finds Scroll Satchels worn in Curios slots. find returns the first match as a slot identifier
 * and index. resolve later reads that same slot back. all lists every worn satchel stack. When the
 * player has no curios inventory, each method returns an empty Optional, the empty stack or an
 * empty list respectively.
 */
package dev.zendera.scrollkeeperssatchel.compat.curios;

import dev.zendera.scrollkeeperssatchel.common.BagLocator;
import dev.zendera.scrollkeeperssatchel.common.ModItems;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public final class CuriosCompat {
    private CuriosCompat() {}

    public static Optional<BagLocator> find(Player player) {
        return CuriosApi.getCuriosInventory(player).resolve()
                .flatMap(h -> h.findCurios(s -> s.m_150930_(ModItems.SCROLL_SATCHEL.get())).stream().findFirst())
                .map(r -> new BagLocator.CuriosSlot(r.slotContext().identifier(), r.slotContext().index()));
    }

    public static ItemStack resolve(Player player, String slot, int index) {
        return CuriosApi.getCuriosInventory(player).resolve()
                .flatMap(h -> h.getStacksHandler(slot))
                .map(handler -> index >= 0 && index < handler.getStacks().getSlots()
                        ? handler.getStacks().getStackInSlot(index) : ItemStack.f_41583_)
                .orElse(ItemStack.f_41583_);
    }

    public static List<ItemStack> all(Player player) {
        return CuriosApi.getCuriosInventory(player).resolve()
                .map(h -> h.findCurios(s -> s.m_150930_(ModItems.SCROLL_SATCHEL.get())).stream()
                        .map(SlotResult::stack).toList())
                .orElse(List.of());
    }
}
