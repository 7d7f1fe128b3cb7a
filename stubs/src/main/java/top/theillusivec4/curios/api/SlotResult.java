// Stand-in for the Curios API's search result: where a worn stack is, and the stack itself.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
