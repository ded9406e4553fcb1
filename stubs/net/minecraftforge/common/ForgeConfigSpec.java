// Stand-in for Forge 47's ForgeConfigSpec: typed values with defaults and ranges, loaded from and saved to a night-config file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    // Each value's ValueSpec under the value's path.
    private final Config spec = Config.inMemoryUniversal();
    private FileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> spec.set(value.path, new ValueSpec(value.valid)));
    }

    public UnmodifiableConfig getSpec() {
        return spec;
    }

    /** Each value takes what the file holds, corrected to its type and range, then the file is written back whole. */
    @Override
    public void acceptConfig(FileConfig file) {
        this.file = file;
        for (ConfigValue<?> value : values) {
            value.load(file.get(value.path));
        }
        save();
    }

    /** Writes every value to the bound file; before registerConfig binds one, there is nothing to write. */
    public void save() {
        // With no file bound this returns quietly, where Forge's save fails its null check on the
        // missing config.
        if (file == null) {
            return;
        }
        for (ConfigValue<?> value : values) {
            file.set(value.path, value.get());
        }
        file.save();
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /** What a value accepts as it stands: its type, and for numbers its range. */
    public static class ValueSpec {
        private final Predicate<Object> valid;

        ValueSpec(Predicate<Object> valid) {
            this.valid = valid;
        }

        public boolean test(Object value) {
            return valid.test(value);
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        // Gives the value a raw file entry stands for, or null where it does not fit the type.
        private final Function<Object, T> correct;
        private final Predicate<Object> valid;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> correct, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.correct = correct;
            this.valid = valid;
            this.value = defaultValue;
        }

        void load(Object raw) {
            T corrected = raw == null ? null : correct.apply(raw);
            value = corrected == null ? defaultValue : corrected;
        }

        /**
         * Before a file is loaded this gives the default, where Forge's ConfigValue throws an
         * IllegalStateException.
         */
        public T get() {
            return value;
        }

        /**
         * This accepts a value before any file is loaded, where Forge's ConfigValue throws.
         */
        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : null, raw -> raw instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Integer i ? Math.min(Math.max(i, min), max) : null,
                    raw -> raw instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number n ? Math.min(Math.max(n.doubleValue(), min), max) : null,
                    raw -> raw instanceof Double d && d >= min && d <= max);
        }
    }
}
