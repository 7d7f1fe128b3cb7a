// Stand-in for the guide-book framework's mod: once mods are set up it collects every mod's books, keeps them and shows one as text.
package dev.zendera.arcaneframework.codex;

import dev.zendera.arcaneframework.codex.content.BookContent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

@Mod(Codex.MODID)
public final class Codex {
    public static final String MODID = "arcane_framework";
    private static Codex current;
    private final Map<ResourceLocation, NativeBook> books = new LinkedHashMap<>();

    public Codex() {
        current = this;
        FMLJavaModLoadingContext.get().getModEventBus().addListener((FMLCommonSetupEvent e) ->
                e.enqueueWork(() -> ModLoader.get().postEvent(new RegisterNativeBooksEvent(books))));
    }

    // Host: the books registered with the loaded framework, in registration order (none when it is not loaded).
    public static List<NativeBook> books() {
        return ModList.get().isLoaded(MODID) ? List.copyOf(current.books.values()) : List.of();
    }

    // Host: a registered book as text lines, translated; its content is built now.
    public static List<String> show(ResourceLocation id) {
        NativeBook book = books().stream().filter(b -> b.id().equals(id)).findFirst().orElseThrow();
        List<String> out = new ArrayList<>();
        out.add(book.title().getString());
        out.add(book.description().getString());
        out.add("icon: " + ForgeRegistries.ITEMS.getKey(book.icon().get().m_41720_()));
        out.add("palette: " + book.palette().name().toLowerCase(Locale.ROOT));
        for (BookContent.Category category : book.content().get().categories()) {
            out.add("# " + category.title().getString());
            for (BookContent.Page page : category.pages()) {
                out.add("## " + page.title().getString());
                for (BookContent.Block block : page.blocks()) out.add(block.show());
            }
        }
        return out;
    }
}
