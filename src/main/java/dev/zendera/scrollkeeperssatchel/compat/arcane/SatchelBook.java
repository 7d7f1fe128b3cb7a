/*
 * Registers an in-game guide book for the satchel with the codex framework when that framework's
 * registration event fires on the mod bus. init must be called with the mod bus before the event
 * is posted. The listener builds the book from a fixed id, a translated title and description, the
 * satchel item as its icon, and the parchment palette. The page tree is passed as a method
 * reference rather than a built value, so the framework decides when content runs.
 */
package dev.zendera.scrollkeeperssatchel.compat.arcane;

import dev.zendera.arcaneframework.codex.CodexPalette;
import dev.zendera.arcaneframework.codex.NativeBook;
import dev.zendera.arcaneframework.codex.RegisterNativeBooksEvent;
import dev.zendera.arcaneframework.codex.content.BookContent;
import dev.zendera.scrollkeeperssatchel.common.ModItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;

public final class SatchelBook {
    private SatchelBook() {}

    /**
     * Every book, category, page and item id here shares the scrollkeepers_satchel namespace.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("scrollkeepers_satchel", path);
    }

    /**
     * Every translation key gets one shared prefix; for example, t("page.intro.1") gives
     * book.scrollkeepers_satchel.page.intro.1.
     */
    private static Component t(String key) {
        return Component.m_237115_("book.scrollkeepers_satchel." + key);
    }

    public static void init(IEventBus modBus) {
        modBus.addListener((RegisterNativeBooksEvent event) -> event.register(
                NativeBook.builder(id("guide"))
                        .title(t("guide"))
                        .description(t("guide.desc"))
                        .icon(() -> new ItemStack(ModItems.SCROLL_SATCHEL.get()))
                        .palette(CodexPalette.PARCHMENT)
                        .content(SatchelBook::content)
                        .build()));
    }

    private static BookContent content() {
        ResourceLocation leather = new ResourceLocation("leather");
        // The calls follow reading order: two categories, each followed by its pages, and each
        // page followed by its text, item, recipe and callout blocks.
        return BookContent.builder()
                .category(id("basics"), t("cat.basics"))
                .page(id("intro"), t("page.intro"))
                .item(id("scroll_satchel"))
                .text(t("page.intro.1"))
                .text(t("page.intro.2"))
                .page(id("craft"), t("page.craft"))
                .text(t("page.craft.1"))
                .recipe(List.of(leather, leather, leather,
                        leather, new ResourceLocation("book"), leather,
                        leather, new ResourceLocation("string"), leather), id("scroll_satchel"))
                .page(id("open"), t("page.open"))
                .text(t("page.open.1"))
                .callout(t("page.open.2"))
                .category(id("using"), t("cat.using"))
                .page(id("store"), t("page.store"))
                .text(t("page.store.1"))
                .text(t("page.store.2"))
                .page(id("auto"), t("page.auto"))
                .text(t("page.auto.1"))
                .page(id("filter"), t("page.filter"))
                .text(t("page.filter.1"))
                .page(id("chests"), t("page.chests"))
                .text(t("page.chests.1"))
                .page(id("take"), t("page.take"))
                .text(t("page.take.1"))
                .page(id("find"), t("page.find"))
                .text(t("page.find.1"))
                .callout(t("page.orphan.1"))
                .build();
    }
}
