/*
 * Declares the mod's client config spec, grouped into trail, impact, muzzle-flash, explosion and
 * performance sections. It mirrors every value as an Entry keyed by its dotted path, such as
 * performance.max_simultaneous_lights. The static initializer builds SPEC first and only then
 * fills ENTRIES, so each Entry can wrap an already-created config value. Callers reach entries
 * through entries(), find() and resetAll(). An Entry reads and writes the live config value
 * through captured getter and setter lambdas, and validates string input against the spec before
 * writing.
 */
package org.solrovex.gd656lightcore.gd656lightcore.client.config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;

public final class LightCoreClientConfig {
    public static final ForgeConfigSpec SPEC;

    // ===== bullet_trail_light =====
    public static final ForgeConfigSpec.IntValue TRAIL_LIGHT_RIFLE;
    public static final ForgeConfigSpec.IntValue TRAIL_LIGHT_SHOTGUN;
    public static final ForgeConfigSpec.IntValue TRAIL_LIGHT_SMG;
    public static final ForgeConfigSpec.IntValue TRAIL_LIGHT_HEAVY;
    public static final ForgeConfigSpec.IntValue TRAIL_LIGHT_MG;
    public static final ForgeConfigSpec.IntValue TRAIL_LIGHT_PISTOL;
    public static final ForgeConfigSpec.IntValue TRAIL_LIGHT_SNIPER;
    public static final ForgeConfigSpec.IntValue TRAIL_LIGHT_DEFAULT;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BULLET_TRAIL_LIGHT;

    // ===== bullet_impact_light =====
    public static final ForgeConfigSpec.BooleanValue ENABLE_BULLET_IMPACT_LIGHT;

    // ===== muzzle_flash_light =====
    public static final ForgeConfigSpec.BooleanValue ENABLE_MUZZLE_FLASH_LIGHT;
    public static final ForgeConfigSpec.IntValue MUZZLE_LIGHT_MIN;
    public static final ForgeConfigSpec.IntValue MUZZLE_LIGHT_MAX;
    public static final ForgeConfigSpec.IntValue MUZZLE_FLASH_DURATION_MS;
    public static final ForgeConfigSpec.DoubleValue SNIPER_MUZZLE_DURATION_SCALE;
    public static final ForgeConfigSpec.DoubleValue HEAVY_MUZZLE_DURATION_SCALE;

    // ===== explosion_flash_light =====
    public static final ForgeConfigSpec.BooleanValue ENABLE_EXPLOSION_FLASH_LIGHT;
    public static final ForgeConfigSpec.DoubleValue EXPLOSION_LIGHT_DURATION_SECONDS;

    // ===== performance =====
    public static final ForgeConfigSpec.IntValue MAX_SIMULTANEOUS_LIGHTS;

    /**
     * Insertion-ordered registry from dotted key to Entry; it is filled once during class
     * initialization and not changed afterwards by the code here.
     */
    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Each push/pop pair opens a section, so a value's full path is its section name, a dot,
        // and its own name. Entry keys must match that path exactly for the range lookup in
        // setFromString.
        b.push("bullet_trail_light");
        // Trail light levels are each bounded to 0–15; setFromString rejects edits outside that
        // span.
        TRAIL_LIGHT_RIFLE = b.defineInRange("trail_light_rifle", 5, 0, 15);
        TRAIL_LIGHT_SHOTGUN = b.defineInRange("trail_light_shotgun", 4, 0, 15);
        TRAIL_LIGHT_SMG = b.defineInRange("trail_light_smg", 3, 0, 15);
        TRAIL_LIGHT_HEAVY = b.defineInRange("trail_light_heavy", 15, 0, 15);
        TRAIL_LIGHT_MG = b.defineInRange("trail_light_mg", 6, 0, 15);
        TRAIL_LIGHT_PISTOL = b.defineInRange("trail_light_pistol", 2, 0, 15);
        TRAIL_LIGHT_SNIPER = b.defineInRange("trail_light_sniper", 8, 0, 15);
        TRAIL_LIGHT_DEFAULT = b.defineInRange("trail_light_default", 5, 0, 15);
        ENABLE_BULLET_TRAIL_LIGHT = b.define("enable_bullet_trail_light", true);
        b.pop();

        b.push("bullet_impact_light");
        ENABLE_BULLET_IMPACT_LIGHT = b.define("enable_bullet_impact_light", true);
        b.pop();

        b.push("muzzle_flash_light");
        ENABLE_MUZZLE_FLASH_LIGHT = b.define("enable_muzzle_flash_light", true);
        MUZZLE_LIGHT_MIN = b.defineInRange("muzzle_light_min", 10, 0, 15);
        MUZZLE_LIGHT_MAX = b.defineInRange("muzzle_light_max", 15, 0, 15);
        // Bounded to 1–200, so zero is rejected; an edit to 250 parses but fails the range test.
        MUZZLE_FLASH_DURATION_MS = b.defineInRange("muzzle_flash_duration_ms", 40, 1, 200);
        SNIPER_MUZZLE_DURATION_SCALE = b.defineInRange("sniper_muzzle_duration_scale", 3.0, 0.25, 5.0);
        HEAVY_MUZZLE_DURATION_SCALE = b.defineInRange("heavy_muzzle_duration_scale", 7.0, 0.25, 10.0);
        b.pop();

        b.push("explosion_flash_light");
        ENABLE_EXPLOSION_FLASH_LIGHT = b.define("enable_explosion_flash_light", true);
        // The value is in seconds; the key keeps its name, which stored config files use.
        EXPLOSION_LIGHT_DURATION_SECONDS = b.defineInRange("explosion_light_duration_nanos", 0.3, 0.01, 60.0);
        b.pop();

        b.push("performance");
        MAX_SIMULTANEOUS_LIGHTS = b.defineInRange("max_simultaneous_lights", 4096, 64, 65536);
        b.pop();

        SPEC = b.build();

        // Must run after every field above is assigned, because the method references value::get
        // would throw on a null value.
        registerEntries();
    }

    private LightCoreClientConfig() {
    }

    /**
     * Returns a fresh copy sorted by key, so list output and suggestions are alphabetical rather
     * than in registration order. Callers may modify the list without touching the registry.
     */
    public static List<Entry> entries() {
        List<Entry> list = new ArrayList<>(ENTRIES.values());
        list.sort(Comparator.comparing(Entry::key));
        return list;
    }

    /**
     * Lookup is case-insensitive on the input only: 'PERFORMANCE.Max_Simultaneous_Lights' finds
     * the entry because every registered key is already lower case. A null or unknown key yields
     * null.
     */
    public static Entry find(String key) {
        if (key == null) {
            return null;
        }
        return ENTRIES.get(key.toLowerCase(Locale.ROOT));
    }

    /**
     * Writes every default first and saves once at the end; the defaults are not run through the
     * range test.
     */
    public static void resetAll() {
        for (Entry entry : ENTRIES.values()) {
            entry.reset();
        }
        SPEC.save();
    }

    /**
     * The defaults passed here are what reset and the list command's default column use, so they
     * must stay equal to the defaults given to the builder above. Registering the same key twice
     * would replace the earlier entry.
     */
    private static void registerEntries() {
        addInt("bullet_trail_light.trail_light_rifle", TRAIL_LIGHT_RIFLE, 5);
        addInt("bullet_trail_light.trail_light_shotgun", TRAIL_LIGHT_SHOTGUN, 4);
        addInt("bullet_trail_light.trail_light_smg", TRAIL_LIGHT_SMG, 3);
        addInt("bullet_trail_light.trail_light_heavy", TRAIL_LIGHT_HEAVY, 15);
        addInt("bullet_trail_light.trail_light_mg", TRAIL_LIGHT_MG, 6);
        addInt("bullet_trail_light.trail_light_pistol", TRAIL_LIGHT_PISTOL, 2);
        addInt("bullet_trail_light.trail_light_sniper", TRAIL_LIGHT_SNIPER, 8);
        addInt("bullet_trail_light.trail_light_default", TRAIL_LIGHT_DEFAULT, 5);
        addBoolean("bullet_trail_light.enable_bullet_trail_light", ENABLE_BULLET_TRAIL_LIGHT, true);

        addBoolean("bullet_impact_light.enable_bullet_impact_light", ENABLE_BULLET_IMPACT_LIGHT, true);

        addBoolean("muzzle_flash_light.enable_muzzle_flash_light", ENABLE_MUZZLE_FLASH_LIGHT, true);
        addInt("muzzle_flash_light.muzzle_light_min", MUZZLE_LIGHT_MIN, 10);
        addInt("muzzle_flash_light.muzzle_light_max", MUZZLE_LIGHT_MAX, 15);
        addInt("muzzle_flash_light.muzzle_flash_duration_ms", MUZZLE_FLASH_DURATION_MS, 40);
        addDouble("muzzle_flash_light.sniper_muzzle_duration_scale", SNIPER_MUZZLE_DURATION_SCALE, 3.0);
        addDouble("muzzle_flash_light.heavy_muzzle_duration_scale", HEAVY_MUZZLE_DURATION_SCALE, 7.0);

        addBoolean("explosion_flash_light.enable_explosion_flash_light", ENABLE_EXPLOSION_FLASH_LIGHT, true);
        addDouble("explosion_flash_light.explosion_light_duration_nanos", EXPLOSION_LIGHT_DURATION_SECONDS, 0.3);

        addInt("performance.max_simultaneous_lights", MAX_SIMULTANEOUS_LIGHTS, 4096);
    }

    private static void addInt(String key, ForgeConfigSpec.IntValue value, int defaultValue) {
        // The setter casts to Integer, so only values produced by parse for INT, or the boxed
        // default, may be passed; a Double here would throw ClassCastException.
        ENTRIES.put(key, new Entry(key, ValueType.INT, value::get, v -> value.set((Integer) v), defaultValue));
    }

    private static void addDouble(String key, ForgeConfigSpec.DoubleValue value, double defaultValue) {
        ENTRIES.put(key, new Entry(key, ValueType.DOUBLE, value::get, v -> value.set((Double) v), defaultValue));
    }

    private static void addBoolean(String key, ForgeConfigSpec.BooleanValue value, boolean defaultValue) {
        ENTRIES.put(key, new Entry(key, ValueType.BOOLEAN, value::get, v -> value.set((Boolean) v), defaultValue));
    }

    /**
     * Selects the parser used by Entry.parse.
     */
    public enum ValueType {
        INT,
        DOUBLE,
        BOOLEAN
    }

    /**
     * Adapter over one config value: key is the dotted spec path, type chooses the parser, getter
     * and setter reach the live value, and defaultValue is the boxed default used by reset.
     */
    public static final class Entry {
        private final String key;
        private final ValueType type;
        private final Supplier<Object> getter;
        private final Consumer<Object> setter;
        private final Object defaultValue;

        private Entry(String key,
                      ValueType type,
                      Supplier<Object> getter,
                      Consumer<Object> setter,
                      Object defaultValue) {
            this.key = key;
            this.type = type;
            this.getter = getter;
            this.setter = setter;
            this.defaultValue = defaultValue;
        }

        public String key() {
            return key;
        }

        public ValueType type() {
            return type;
        }

        /**
         * Returns the value as currently held by the spec, boxed.
         */
        public Object get() {
            return getter.get();
        }

        public Object defaultValue() {
            return defaultValue;
        }

        /**
         * Parsing and the spec's range check happen before the setter runs, so bad input throws
         * and leaves both the value and the saved file unchanged.
         */
        public void setFromString(String raw) {
            Object value = parse(raw);
            if (!SPEC.getSpec().<ForgeConfigSpec.ValueSpec>get(key).test(value)) {
                throw new IllegalArgumentException("值超出允许范围: " + raw);
            }
            setter.accept(value);
            SPEC.save();
        }

        /**
         * Writes the default without saving; callers save afterwards.
         */
        public void reset() {
            setter.accept(defaultValue);
        }

        /**
         * Integer.parseInt and Double.parseDouble throw NumberFormatException, an
         * IllegalArgumentException, on bad text such as '1.5' for an int.
         */
        private Object parse(String raw) {
            if (raw == null) {
                throw new IllegalArgumentException("值不能为空");
            }
            return switch (type) {
                case INT -> Integer.parseInt(raw);
                case DOUBLE -> Double.parseDouble(raw);
                case BOOLEAN -> parseBoolean(raw);
            };
        }

        /**
         * Trims and lower-cases before matching, so ' ON ' gives true and 'No' gives false;
         * anything else, such as '2', throws.
         */
        private Boolean parseBoolean(String raw) {
            String v = raw.trim().toLowerCase(Locale.ROOT);
            if ("true".equals(v) || "1".equals(v) || "yes".equals(v) || "on".equals(v)) {
                return Boolean.TRUE;
            }
            if ("false".equals(v) || "0".equals(v) || "no".equals(v) || "off".equals(v)) {
                return Boolean.FALSE;
            }
            throw new IllegalArgumentException("布尔值仅支持 true/false/1/0/yes/no/on/off");
        }
    }
}
