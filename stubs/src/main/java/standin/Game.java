// Stand-in for the game's mod loader (host): finds the mods on the classpath, constructs them and runs their load events.
package standin;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/** A loaded game: its registered key mappings and each creative tab's items. */
public record Game(List<KeyMapping> keyMappings, Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents) {

    /** Loads every mod on the classpath but the left-out ids afresh, as the game does at start on that Dist. */
    public static Game load(Dist dist, Path configDir, String... leftOutMods) {
        FMLEnvironment.dist = dist;
        MinecraftForge.EVENT_BUS = new EventBus();
        ForgeRegistry.clearAll();
        List<ModContainer> mods = new ArrayList<>();
        Map<String, Class<?>> modClasses = new HashMap<>();
        Map<Class<?>, String> subscribers = new LinkedHashMap<>();
        discover(Set.of(leftOutMods), mods, modClasses, subscribers);
        ModList.set(new ModList(mods));

        for (ModContainer mod : mods) {
            ModLoadingContext.get().setActiveContainer(mod);
            Class<?> main = modClasses.get(mod.getModId());
            if (main == null) throw new IllegalStateException("No @Mod class for " + mod.getModId());
            try {
                main.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw fail(e);
            }
            subscribers.forEach((type, modId) -> {
                Mod.EventBusSubscriber s = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (!modId.equals(mod.getModId()) || !Arrays.asList(s.value()).contains(dist)) return;
                (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? mod.getEventBus() : MinecraftForge.EVENT_BUS).register(type);
            });
        }
        ModLoadingContext.get().setActiveContainer(null);

        // One RegisterEvent is posted for all registries, whereas Forge posts a separate
        // RegisterEvent for each registry.
        ModLoader.get().postEvent(new RegisterEvent());
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                // SERVER configs are loaded here at start from configDir, whereas Forge loads them
                // when a server starts, from that world's server config folder.
                if (config.getType() != ModConfig.Type.CLIENT || dist == Dist.CLIENT) {
                    config.getSpec().load(configDir.resolve(config.getFileName()));
                }
            }
        }
        setup(new FMLCommonSetupEvent());
        List<KeyMapping> keys = List.of();
        if (dist == Dist.CLIENT) {
            setup(new FMLClientSetupEvent());
            RegisterKeyMappingsEvent keyEvent = new RegisterKeyMappingsEvent();
            ModLoader.get().postEvent(keyEvent);
            keys = List.copyOf(keyEvent.getMappings());
        }
        Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();
        // Each tab's contents are built once, during load, whereas in Forge the event fires
        // whenever a tab builds its contents.
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            ModLoader.get().postEvent(event);
            tabs.put(tab, List.copyOf(event.getEntries()));
        }
        return new Game(keys, tabs);
    }

    private static void setup(ParallelDispatchEvent event) {
        // Mods get the event one after another on the calling thread, whereas Forge dispatches
        // setup events to mods in parallel; only the queued work then runs in order.
        ModLoader.get().postEvent(event);
        event.runQueuedWork();
    }

    /** Reads each META-INF/mods.toml on the classpath and scans the classes of the root holding it. */
    private static void discover(Set<String> leftOut, List<ModContainer> mods, Map<String, Class<?>> modClasses,
                                 Map<Class<?>, String> subscribers) {
        ClassLoader loader = Game.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                List<String[]> declared = readModsToml(url);
                if (declared.isEmpty()) continue;
                String firstId = declared.get(0)[0];
                List<String> ids = new ArrayList<>();
                for (String[] m : declared) {
                    if (leftOut.contains(m[0])) continue;
                    ids.add(m[0]);
                    mods.add(new ModContainer(m[0], m[1] == null ? m[0] : m[1]));
                }
                for (String name : classNames(url)) {
                    Class<?> type = Class.forName(name, false, loader);
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && ids.contains(mod.value())) modClasses.put(mod.value(), type);
                    Mod.EventBusSubscriber s = type.getAnnotation(Mod.EventBusSubscriber.class);
                    if (s != null) subscribers.put(type, s.modid().isEmpty() ? firstId : s.modid());
                }
            }
        } catch (Exception e) {
            throw fail(e);
        }
    }

    /** Each [[mods]] table as {modId, displayName (null when absent)}. */
    private static List<String[]> readModsToml(URL url) throws Exception {
        List<String[]> mods = new ArrayList<>();
        String[] current = null;
        try (InputStream in = url.openStream()) {
            // Lines are read one at a time instead of by a full TOML parser, so only [[mods]]
            // headers and their single-line modId and displayName keys count; any other header
            // ends the current table.
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                line = line.strip();
                int eq = line.indexOf('=');
                if (line.startsWith("[")) {
                    current = line.equals("[[mods]]") ? new String[2] : null;
                    if (current != null) mods.add(current);
                } else if (current != null && eq > 0) {
                    String key = line.substring(0, eq).strip();
                    if (key.equals("modId")) current[0] = tomlString(line.substring(eq + 1));
                    if (key.equals("displayName")) current[1] = tomlString(line.substring(eq + 1));
                }
            }
        }
        return mods;
    }

    private static String tomlString(String value) {
        value = value.strip();
        char quote = value.charAt(0);
        return quote == '"' || quote == '\'' ? value.substring(1, value.indexOf(quote, 1)) : value.split("#")[0].strip();
    }

    /** The class names under the directory or jar that holds this META-INF/mods.toml. */
    private static List<String> classNames(URL modsToml) throws Exception {
        List<String> names = new ArrayList<>();
        open(modsToml, path -> names.addAll(classNames(path.getParent().getParent())));
        return names;
    }

    public interface PathAction {
        void run(Path path) throws Exception;
    }

    // Host: runs the action on the path of a classpath resource, in a directory or in a jar (open meanwhile).
    public static void open(URL resource, PathAction action) throws Exception {
        if (!resource.getProtocol().equals("jar")) {
            action.run(Path.of(resource.toURI()));
            return;
        }
        JarURLConnection jar = (JarURLConnection) resource.openConnection();
        try (FileSystem fs = FileSystems.newFileSystem(Path.of(jar.getJarFileURL().toURI()))) {
            action.run(fs.getPath("/" + jar.getEntryName()));
        }
    }

    /** Only classes whose bytes name an @Mod annotation type get loaded (without static init); the game reads bytes alone. */
    private static List<String> classNames(Path root) throws Exception {
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (!name.endsWith(".class") || name.contains("-")) continue;
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/minecraftforge/fml/common/Mod")) continue;
                names.add(name.substring(0, name.length() - 6).replace('/', '.'));
            }
        }
        return names;
    }

    private static RuntimeException fail(Throwable t) {
        if (t instanceof InvocationTargetException i) t = i.getCause();
        if (t instanceof RuntimeException r) return r;
        if (t instanceof Error e) throw e;
        return new RuntimeException(t);
    }
}
