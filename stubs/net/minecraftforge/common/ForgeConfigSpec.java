// Stand-in for Forge's ForgeConfigSpec: typed values kept in a night-config TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
        values.forEach(v -> v.spec = this);
    }

    /** Binds the spec to its file: loads it, puts the default in place of a missing or invalid value, saves. */
    public void setConfig(CommentedFileConfig config) {
        this.config = config;
        config.load();
        for (ConfigValue<?> value : values) {
            if (!value.valid.test(config.get(value.path))) config.set(value.path, value.def);
        }
        comments.forEach(config::setComment);
        save();
    }

    public void save() {
        if (config != null) config.save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private final List<String> section = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path(name);
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        /** The path of a value or section named here, which takes the pending comment. */
        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            if (comment != null) comments.put(path, comment);
            comment = null;
            return path;
        }

        private <T, V extends ConfigValue<T>> V add(V value) {
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(new ConfigValue<>(path(name), def, v -> def.getClass().isInstance(v)));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), def));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(path(name), def, inRange(min, max)));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), def, inRange(min, max)));
        }

        private static Predicate<Object> inRange(double min, double max) {
            // Accepts any Number within the bounds, so 2.7 stored for an int value passes and
            // IntValue reads it as 2; Forge's range check also requires the value's own class.
            return v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, comments);
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T def;
        final Predicate<Object> valid;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T def, Predicate<Object> valid) {
            this.path = path;
            this.def = def;
            this.valid = valid;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public T get() {
            Object raw = spec.config == null ? null : spec.config.get(path);
            return raw == null ? def : convert(raw);
        }

        public void set(T value) {
            spec.config.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) {
            super(path, def, v -> v instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, Predicate<Object> valid) {
            super(path, def, valid);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, Predicate<Object> valid) {
            super(path, def, valid);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
