// Stand-in for the guide-book framework's book: id, title, description, icon, palette and content built on demand.
package dev.zendera.arcaneframework.codex;

import dev.zendera.arcaneframework.codex.content.BookContent;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record NativeBook(ResourceLocation id, Component title, Component description, Supplier<ItemStack> icon,
                         CodexPalette palette, Supplier<BookContent> content) {

    public static Builder builder(ResourceLocation id) {
        return new Builder(id);
    }

    public static final class Builder {
        private final ResourceLocation id;
        private Component title;
        private Component description;
        private Supplier<ItemStack> icon;
        private CodexPalette palette;
        private Supplier<BookContent> content;

        private Builder(ResourceLocation id) {
            this.id = id;
        }

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder description(Component description) {
            this.description = description;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder palette(CodexPalette palette) {
            this.palette = palette;
            return this;
        }

        public Builder content(Supplier<BookContent> content) {
            this.content = content;
            return this;
        }

        public NativeBook build() {
            return new NativeBook(id, title, description, icon, palette, content);
        }
    }
}
