// Stand-in for the guide-book framework's registration event, posted on each mod's bus once mods are set up.
package dev.zendera.arcaneframework.codex;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterNativeBooksEvent extends Event {
    private final Map<ResourceLocation, NativeBook> books;

    RegisterNativeBooksEvent(Map<ResourceLocation, NativeBook> books) {
        this.books = books;
    }

    public void register(NativeBook book) {
        books.put(book.id(), book);
    }
}
