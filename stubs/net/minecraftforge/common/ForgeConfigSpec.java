// Stand-in for Forge's ForgeConfigSpec: values in sections, with defaults, ranges and list element
// checks, read with get() and changed with set().
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        values.forEach(value -> this.values.put(String.join(".", value.getPath()), value));
    }

    /**
     * The values by their dotted path in the file, such as "claims.maxClaimsPerPlayer".
     */
    public Map<String, ConfigValue<?>> getValues() {
        return this.values;
    }

    /**
     * Sets every value back to its default, as a freshly written config file has them.
     */
    public void resetToDefaults() {
        this.values.values().forEach(value -> value.value = null);
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String path) {
            this.currentPath.add(path);
            return this;
        }

        public Builder pop() {
            // Popping with no open section throws IndexOutOfBoundsException here, while Forge
            // throws IllegalArgumentException.
            this.currentPath.remove(this.currentPath.size() - 1);
            return this;
        }

        /**
         * The comment is written above the value in the file; the stand-in writes no file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(List.of(path)), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(List.of(path)), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                                                                     Predicate<Object> elementValidator) {
            Predicate<Object> validator = value -> value instanceof List<?> list && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(fullPath(path), defaultSupplier, validator));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(this.values);
        }

        private List<String> fullPath(List<String> path) {
            List<String> full = new ArrayList<>(this.currentPath);
            full.addAll(path);
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            this.values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        public List<String> getPath() {
            return this.path;
        }

        public T getDefault() {
            return this.defaultSupplier.get();
        }

        @Override
        public T get() {
            return this.value != null ? this.value : getDefault();
        }

        public void set(T value) {
            this.value = value;
        }

        /**
         * Whether the value is one the spec accepts: the right type and within the range.
         */
        public boolean test(Object value) {
            return this.validator.test(value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, () -> defaultValue, value -> value instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, () -> defaultValue, value -> value instanceof Integer i && i >= min && i <= max);
        }
    }
}
