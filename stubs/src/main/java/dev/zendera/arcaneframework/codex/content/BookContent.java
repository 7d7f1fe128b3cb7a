// Stand-in for the guide-book framework's book content: categories, their pages, and each page's blocks in reading order.
package dev.zendera.arcaneframework.codex.content;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record BookContent(List<Category> categories) {

    public record Category(ResourceLocation id, Component title, List<Page> pages) {}

    public record Page(ResourceLocation id, Component title, List<Block> blocks) {}

    /** A block of a page; show() is its text line, translated. */
    public sealed interface Block {
        String show();
    }

    public record Text(Component text) implements Block {
        public String show() {
            return text.getString();
        }
    }

    public record ItemBlock(ResourceLocation item) implements Block {
        public String show() {
            return "[item " + item + "]";
        }
    }

    public record Recipe(List<ResourceLocation> ingredients, ResourceLocation result) implements Block {
        public String show() {
            return "[recipe " + ingredients.stream().map(ResourceLocation::toString).collect(Collectors.joining(" ")) + " -> " + result + "]";
        }
    }

    public record Callout(Component text) implements Block {
        public String show() {
            return "> " + text.getString();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Category> categories = new ArrayList<>();

        public Builder category(ResourceLocation id, Component title) {
            categories.add(new Category(id, title, new ArrayList<>()));
            return this;
        }

        public Builder page(ResourceLocation id, Component title) {
            categories.get(categories.size() - 1).pages().add(new Page(id, title, new ArrayList<>()));
            return this;
        }

        public Builder item(ResourceLocation item) {
            return block(new ItemBlock(item));
        }

        public Builder text(Component text) {
            return block(new Text(text));
        }

        public Builder recipe(List<ResourceLocation> ingredients, ResourceLocation result) {
            return block(new Recipe(ingredients, result));
        }

        public Builder callout(Component text) {
            return block(new Callout(text));
        }

        private Builder block(Block block) {
            List<Page> pages = categories.get(categories.size() - 1).pages();
            pages.get(pages.size() - 1).blocks().add(block);
            return this;
        }

        public BookContent build() {
            return new BookContent(categories);
        }
    }
}
