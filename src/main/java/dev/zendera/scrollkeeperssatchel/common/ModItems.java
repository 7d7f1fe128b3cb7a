/*
 * Registers the satchel item as scroll_satchel on a deferred register that the mod constructor
 * attaches to the mod bus. SCROLL_SATCHEL yields the item, with a stack size of one and UNCOMMON
 * rarity, only after registration.
 */
package dev.zendera.scrollkeeperssatchel.common;

import dev.zendera.scrollkeeperssatchel.ScrollkeepersSatchel;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ScrollkeepersSatchel.MODID);

    public static final RegistryObject<ScrollSatchelItem> SCROLL_SATCHEL = ITEMS.register("scroll_satchel",
            () -> new ScrollSatchelItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    private ModItems() {}
}
