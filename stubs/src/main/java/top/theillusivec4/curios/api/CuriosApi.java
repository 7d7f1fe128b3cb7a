// Stand-in for the Curios API entry point: each living entity's curios inventory, plus host hooks to wear and take off.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import standin.Game;

public final class CuriosApi {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();
    private static final ResourceLocation PLAYER = new ResourceLocation("player");

    private CuriosApi() {}

    public static LazyOptional<CuriosInventory> getCuriosInventory(LivingEntity entity) {
        return LazyOptional.of(() -> INVENTORIES.computeIfAbsent(entity, e -> new CuriosInventory(e instanceof Player ? playerSlots() : Set.of())));
    }

    /** The slot ids that the data/<ns>/curios/entities/*.json files on the classpath assign to players. */
    private static Set<String> playerSlots() {
        Set<String> slots = new TreeSet<>();
        try {
            for (URL root : Collections.list(CuriosApi.class.getClassLoader().getResources("data"))) {
                Game.open(root, data -> {
                    try (Stream<Path> files = Files.walk(data, 4)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            if (!file.getParent().endsWith("curios/entities") || !file.toString().endsWith(".json")) continue;
                            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                            boolean players = false;
                            for (JsonElement type : json.getAsJsonArray("entities")) players |= new ResourceLocation(type.getAsString()).equals(PLAYER);
                            if (players) json.getAsJsonArray("slots").forEach(slot -> slots.add(slot.getAsString()));
                        }
                    }
                });
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the curios entity files", e);
        }
        return slots;
    }

    /** The item tag data/curios/tags/items/<slot>.json on the classpath: what may go in the slot. */
    static Optional<HolderSet.Named<Item>> slotTag(String slot) {
        return BuiltInRegistries.f_257033_.m_203431_(new TagKey<>(new ResourceLocation("curios", slot)));
    }

    // Host: wears the stack itself in an empty slot the entity has and whose item tag lists its item; false otherwise.
    public static boolean equip(LivingEntity entity, String slot, int index, ItemStack stack) {
        HolderSet.Named<Item> tag = slotTag(slot).orElse(null);
        if (tag == null || stack.m_41619_() || IntStream.range(0, tag.m_203632_())
                .noneMatch(i -> tag.m_203662_(i).m_203334_() == stack.m_41720_())) return false;
        CuriosInventory.Stacks stacks = getCuriosInventory(entity).resolve().orElseThrow()
                .getStacksHandler(slot).map(CuriosInventory.StacksHandler::getStacks).orElse(null);
        if (stacks == null || index < 0 || index >= stacks.getSlots() || !stacks.getStackInSlot(index).m_41619_()) return false;
        stacks.setStackInSlot(index, stack);
        return true;
    }

    // Host: takes off what is worn in the slot and returns it (the empty stack when nothing is).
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
