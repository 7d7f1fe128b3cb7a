// Stand-in for Forge's ForgeConfigSpec: typed values read from a "key = value" file, a bad or missing value giving the default.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    // Host: sets every value from the file; a missing file or line, an unreadable file or value gives the default.
    public void load(Path file) {
        Map<String, String> raw = new HashMap<>();
        try {
            for (String line : Files.readAllLines(file)) {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.strip().startsWith("#")) raw.put(line.substring(0, eq).strip(), line.substring(eq + 1).split("#")[0].strip());
            }
        } catch (IOException e) {
            raw.clear();
        }
        for (ConfigValue<?> v : values) v.load(raw.get(v.path));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String comment) {
            // The comment is dropped here, while Forge writes it above the value in the config
            // file.
            return this;
        }

        public Builder translation(String key) {
            // The key is dropped here, while Forge uses it for the config screen.
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue v = new BooleanValue(path, defaultValue);
            values.add(v);
            return v;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue v = new IntValue(path, defaultValue, min, max);
            values.add(v);
            return v;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        final String path;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        /** The parsed value, or null when it is not a valid one. */
        abstract T parse(String raw);

        void load(String raw) {
            T v = raw == null ? null : parse(raw);
            value = v == null ? defaultValue : v;
        }

        @Override
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean parse(String raw) {
            return raw.equals("true") ? Boolean.TRUE : raw.equals("false") ? Boolean.FALSE : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(String raw) {
            try {
                return Math.max(min, Math.min(max, Integer.parseInt(raw)));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
