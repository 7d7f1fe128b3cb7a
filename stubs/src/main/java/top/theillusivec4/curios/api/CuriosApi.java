// Stand-in for the Curios API entry point: each living entity's curios inventory, plus host hooks to wear and take off.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.stream.IntStream;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

public final class CuriosApi {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    public static LazyOptional<CuriosInventory> getCuriosInventory(LivingEntity entity) {
        return LazyOptional.of(() -> INVENTORIES.computeIfAbsent(entity, e -> new CuriosInventory()));
    }

    /** The item tag data/curios/tags/items/<slot>.json on the classpath; a slot id exists when it does. */
    static Optional<HolderSet.Named<Item>> slotTag(String slot) {
        return BuiltInRegistries.f_257033_.m_203431_(new TagKey<>(new ResourceLocation("curios", slot)));
    }

    /** Host: wears the stack itself in an empty slot whose item tag lists its item; false otherwise. */
    public static boolean equip(LivingEntity entity, String slot, int index, ItemStack stack) {
        HolderSet.Named<Item> tag = slotTag(slot).orElse(null);
        if (tag == null || stack.m_41619_() || IntStream.range(0, tag.m_203632_())
                .noneMatch(i -> tag.m_203662_(i).m_203334_() == stack.m_41720_())) return false;
        CuriosInventory.Stacks stacks = getCuriosInventory(entity).resolve().orElseThrow()
                .getStacksHandler(slot).orElseThrow().getStacks();
        if (index < 0 || index >= stacks.getSlots() || !stacks.getStackInSlot(index).m_41619_()) return false;
        stacks.setStackInSlot(index, stack);
        return true;
    }

    /** Host: takes off what is worn in the slot and returns it (the empty stack when nothing is). */
    public static ItemStack unequip(LivingEntity entity, String slot, int index) {
        return getCuriosInventory(entity).resolve().flatMap(inv -> inv.getStacksHandler(slot))
                .filter(h -> index >= 0 && index < h.getStacks().getSlots())
                .map(h -> {
                    ItemStack worn = h.getStacks().getStackInSlot(index);
                    h.getStacks().setStackInSlot(index, ItemStack.f_41583_);
                    return worn;
                }).orElse(ItemStack.f_41583_);
    }
}
