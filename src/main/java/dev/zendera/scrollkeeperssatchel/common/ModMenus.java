/*
 * Registers the satchel menu type, whose client factory rebuilds the menu by reading one
 * BagLocator from the extra data buffer. The server side that opens the menu must therefore write
 * exactly one locator with BagLocator.write, or the client reads mismatched bytes.
 */
package dev.zendera.scrollkeeperssatchel.common;

import dev.zendera.scrollkeeperssatchel.ScrollkeepersSatchel;
import dev.zendera.scrollkeeperssatchel.menu.ScrollSatchelMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, ScrollkeepersSatchel.MODID);

    public static final RegistryObject<MenuType<ScrollSatchelMenu>> SCROLL_SATCHEL =
            MENUS.register("scroll_satchel", () -> IForgeMenuType.create((id, inventory, data) ->
                    new ScrollSatchelMenu(id, inventory, BagLocator.read(data))));

    private ModMenus() {}
}
