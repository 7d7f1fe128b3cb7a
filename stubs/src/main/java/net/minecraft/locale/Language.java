// Stand-in for Minecraft's Language: the en_us text of every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import standin.Game;

public final class Language {
    private static Map<String, String> table;

    private Language() {}

    public static synchronized String getOrDefault(String key) {
        // Built once on first use and never reloaded, unlike the game, which rebuilds its language
        // table on each resource reload.
        if (table == null) table = load();
        return table.getOrDefault(key, key);
    }

    /** Every en_us.json of every namespace on the classpath, merged as resource packs stack. */
    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                Game.open(root, assets -> {
                    try (Stream<Path> namespaces = Files.list(assets).sorted()) {
                        for (Path lang : (Iterable<Path>) namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile)::iterator) {
                            out.putAll(new Gson().<Map<String, String>>fromJson(Files.readString(lang), new TypeToken<Map<String, String>>() {}.getType()));
                        }
                    }
                });
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return out;
    }
}
