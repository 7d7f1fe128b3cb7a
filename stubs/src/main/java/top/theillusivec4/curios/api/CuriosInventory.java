// Stand-in for the Curios API's curios inventory of one entity: one slot per slot id the entity has, holding the worn stack itself.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps one single-slot stack holder for each slot id given, unlike Curios, where a slot type can
 * hold several slots; findCurios returns the non-empty stacks the filter accepts, in id order.
 */
public final class CuriosInventory {
    private final Map<String, StacksHandler> handlers = new TreeMap<>();

    CuriosInventory(Set<String> slots) {
        slots.forEach(id -> handlers.put(id, new StacksHandler()));
    }

    public Optional<StacksHandler> getStacksHandler(String id) {
        return Optional.ofNullable(handlers.get(id));
    }

    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> out = new ArrayList<>();
        handlers.forEach((id, handler) -> {
            for (int i = 0; i < handler.stacks.getSlots(); i++) {
                ItemStack stack = handler.stacks.getStackInSlot(i);
                if (!stack.m_41619_() && filter.test(stack)) out.add(new SlotResult(new SlotContext(id, i), stack));
            }
        });
        return out;
    }

    public static final class StacksHandler {
        private final Stacks stacks = new Stacks();

        public Stacks getStacks() {
            return stacks;
        }
    }

    public static final class Stacks {
        private final ItemStack[] items = {ItemStack.f_41583_};

        public int getSlots() {
            return items.length;
        }

        public ItemStack getStackInSlot(int index) {
            return items[index];
        }

        public void setStackInSlot(int index, ItemStack stack) {
            items[index] = stack;
        }
    }
}
