// Stand-in for Minecraft's Language: the en_us text of every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;

public final class Language {
    private static Map<String, String> table;

    private Language() {}

    public static synchronized String getOrDefault(String key) {
        if (table == null) table = load();
        return table.getOrDefault(key, key);
    }

    /** Every en_us.json of every namespace on the classpath, merged as resource packs stack. */
    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            Set<String> namespaces = new TreeSet<>();
            for (URL root : Collections.list(loader.getResources("assets"))) namespaces.addAll(namespaces(root));
            for (String ns : namespaces) {
                for (URL lang : Collections.list(loader.getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader r = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        out.putAll(new Gson().<Map<String, String>>fromJson(r, new TypeToken<Map<String, String>>() {}.getType()));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return out;
    }

    /** The folder names directly under an assets/ root, in a directory or a jar. */
    private static Collection<String> namespaces(URL root) throws IOException {
        if ("file".equals(root.getProtocol())) {
            String[] names = new File(root.getPath()).list();
            return names == null ? List.of() : List.of(names);
        }
        Set<String> names = new TreeSet<>();
        JarURLConnection connection = (JarURLConnection) root.openConnection();
        connection.setUseCaches(false); // a JarFile of our own, so closing it leaves the shared one open
        try (JarFile jar = connection.getJarFile()) {
            jar.stream().map(e -> e.getName().split("/")).filter(p -> p.length > 2 && p[0].equals("assets"))
                    .forEach(p -> names.add(p[1]));
        }
        return names;
    }
}
