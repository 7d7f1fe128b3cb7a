// Stand-in for Minecraft's BuiltInRegistries: the item registry's tags, read from data/<ns>/tags/items/<path>.json.
package net.minecraft.core.registries;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class BuiltInRegistries {
    /**
     * Answers tag lookups by reading the tag files afresh on each call, unlike the game, whose
     * item registry binds its tags when data packs load.
     */
    public static final Registry<Item> f_257033_ = BuiltInRegistries::itemTag;

    private BuiltInRegistries() {
    }

    // Every such file on the classpath adds its "values" (item ids); ids with no registered item are left out.
    private static Optional<HolderSet.Named<Item>> itemTag(TagKey<Item> key) {
        ResourceLocation id = key.location();
        String file = "data/" + id.m_135827_() + "/tags/items/" + id.m_135815_() + ".json";
        try {
            List<URL> urls = Collections.list(Thread.currentThread().getContextClassLoader().getResources(file));
            if (urls.isEmpty()) return Optional.empty();
            List<Holder<Item>> items = new ArrayList<>();
            for (URL url : urls) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement value : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) {
                        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(value.getAsString()));
                        if (item != null) items.add(() -> item);
                    }
                }
            }
            return Optional.of(new HolderSet.Named<>(items));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
