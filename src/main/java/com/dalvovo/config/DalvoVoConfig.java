/*
 * Holds the tuning values as public static fields, loads them from a JSON file under the Forge
 * config directory and writes them back. load() creates the file with defaults when it is absent.
 * Otherwise it reads each key, fills any missing key with a default, seeds missing allowClash
 * toggles from feature_toggles.json, strips legacy toggle keys, and rewrites the file only if
 * something changed. A registry of key, bounds, step and getter/setter lambdas lets an in-game
 * editor list, read and change values by name, and each change is clamped and saved at once. All
 * values cross that registry as doubles, with booleans carried as 1 or 0.
 */
package com.dalvovo.config;

import com.dalvovo.DalvoVoExperience;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Static-only holder; other code reads the public fields directly, so it sees a new value as soon
 * as load() or a registry setter assigns it.
 */
public final class DalvoVoConfig {

    /**
     * Chooses how the editor treats a key; BOOLEAN is also what type() reports for a key that is
     * not registered.
     */
    public enum FieldType { INT, DOUBLE, BOOLEAN }

    /**
     * Editor metadata for one key. Bounds and step are doubles even for INT and BOOLEAN, and the
     * getter/setter lambdas bridge to the typed static field: ints are narrowed by a cast and
     * booleans compare against 0.5.
     */
    private record TuningField(FieldType type, double min, double max, double step,
                               DoubleSupplier getter, DoubleConsumer setter) {}

    /**
     * Pretty printing writes config.json with indentation and one key per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Both files live in the same subfolder of the Forge config directory; each path is resolved
     * once, when the class initializes.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
            .resolve("DMZ Realistic Experience (Fixes)").resolve("config.json");

    /**
     * Read only, as a migration source for allowClash toggles; nothing in this class writes to it.
     */
    private static final Path FEATURE_TOGGLES_PATH = FMLPaths.CONFIGDIR.get()
            .resolve("DMZ Realistic Experience (Fixes)").resolve("feature_toggles.json");


    /**
     * stripLegacyToggleKeys removes these keys from config.json on every load. Removing one counts
     * as a change, so the file is rewritten.
     */
    private static final String[] LEGACY_TOGGLE_KEYS = {
            "enableSagaQuestPreviewBPFallback",
            "enableCustomBattlePowerFormula",
            "kiClashDamageInfluencesBoost",
            "kiClashUseFixedNpcAccuracy",
            "kiClashLoserStunEnabled",
            "kiClashBurstDurationScalingEnabled",
            "androidKiChargeDisabled",
            "strikeClashEnabled",
            "strikeClashLoserStunEnabled",
            "strikeClashDamageInfluencesBoost",
    };

    /**
     * Drives the loops in persistCurrent and writeDefaults. Each entry must equal a registered
     * FIELDS key and a case label in writeDefaults; otherwise getBoolean reads false for it, or
     * the default arm assigns allowClashArea.
     */
    private static final String[] ALLOW_CLASH_KEYS = {
            "allowClashSmallBall",
            "allowClashMediumBall",
            "allowClashGiantBall",
            "allowClashWave",
            "allowClashLaser",
            "allowClashBeam",
            "allowClashDisk",
            "allowClashExplosion",
            "allowClashShield",
            "allowClashBarrage",
            "allowClashArea",
    };

    /**
     * The four bring levels share an editor range of 1 to 100 in steps of 1.
     */
    public static int bringTargetKiSenseLevel = 5;

    public static int bringTargetInstantTransmissionLevel = 6;

    public static int bringGroupKiSenseLevel = 10;

    public static int bringGroupInstantTransmissionLevel = 10;

    /**
     * Editor range is 0.0 to 5.0 in steps of 0.05. Load does not clamp it, so a file value outside
     * that range is kept as written.
     */
    public static double androidPassiveKiRegenMultiplier = 1.1;


    /**
     * Clash toggle defaults, used when neither config.json nor feature_toggles.json gives a value.
     */
    public static boolean allowClashSmallBall = true;
    public static boolean allowClashMediumBall = false;
    public static boolean allowClashGiantBall = true;
    public static boolean allowClashWave = true;
    public static boolean allowClashLaser = false;
    public static boolean allowClashBeam = false;
    public static boolean allowClashDisk = false;
    public static boolean allowClashExplosion = false;
    public static boolean allowClashShield = false;
    public static boolean allowClashBarrage = false;
    public static boolean allowClashArea = false;


    /**
     * A fraction, so 0.1 is ten percent; the editor allows 0.0 to 1.0 in steps of 0.01.
     */
    public static double kiClashMaxBoostPercent = 0.1;


    /**
     * A fraction between 0.0 and 1.0 in the editor, in steps of 0.01.
     */
    public static double kiClashFixedNpcAccuracy = 0.55;


    /**
     * Ticks: at Minecraft's 20 ticks per second, 20 is one second. The editor allows 0 to 200 in
     * steps of 5.
     */
    public static int kiClashLoserStunTicks = 20;


    /**
     * 600 ticks is 30 seconds; the editor allows 20 to 2400 in steps of 20.
     */
    public static int kiClashDurationTicks = 600;


    /**
     * The editor allows 20 to 600 ticks in steps of 10, so the default of 60 is three seconds.
     */
    public static int strikeClashDurationTicks = 60;

    public static int strikeClashLoserStunTicks = 20;


    public static double strikeClashMaxBoostPercent = 0.1;

    /**
     * Unlike the other fields, this one is clamped to 1 to 12 both by the editor and when read
     * from the file. It is stored under the lowercase key strikepvedifficulty.
     */
    public static int strikePveDifficulty = 6;


    /**
     * Each of these five multipliers has an editor range of 0.0 to 5.0 in steps of 0.05.
     */
    public static double strikeCreatedCostMultiplierMeteor = 1.0;
    public static double strikeCreatedCostMultiplierDragonMonkey = 1.0;
    public static double strikeCreatedCostMultiplierCombo = 1.0;
    public static double strikeCreatedCostMultiplierOneHit = 1.0;
    public static double strikeCreatedCostMultiplierFastOneHit = 1.0;

    // ── In-game editor metadata ──
    private static final Map<String, TuningField> FIELDS = new LinkedHashMap<>();
    static {
        // This block follows the FIELDS initializer in source order, so the map exists before any
        // reg call runs. Registration order is the order allKeys returns: numeric keys first, then
        // the eleven toggles.
        regInt("bringTargetKiSenseLevel", 1, 100, 1, () -> bringTargetKiSenseLevel, v -> bringTargetKiSenseLevel = (int) v);
        regInt("bringTargetInstantTransmissionLevel", 1, 100, 1, () -> bringTargetInstantTransmissionLevel, v -> bringTargetInstantTransmissionLevel = (int) v);
        regInt("bringGroupKiSenseLevel", 1, 100, 1, () -> bringGroupKiSenseLevel, v -> bringGroupKiSenseLevel = (int) v);
        regInt("bringGroupInstantTransmissionLevel", 1, 100, 1, () -> bringGroupInstantTransmissionLevel, v -> bringGroupInstantTransmissionLevel = (int) v);
        regDouble("androidPassiveKiRegenMultiplier", 0.0, 5.0, 0.05, () -> androidPassiveKiRegenMultiplier, v -> androidPassiveKiRegenMultiplier = v);
        regDouble("kiClashMaxBoostPercent", 0.0, 1.0, 0.01, () -> kiClashMaxBoostPercent, v -> kiClashMaxBoostPercent = v);
        regDouble("kiClashFixedNpcAccuracy", 0.0, 1.0, 0.01, () -> kiClashFixedNpcAccuracy, v -> kiClashFixedNpcAccuracy = v);
        regInt("kiClashLoserStunTicks", 0, 200, 5, () -> kiClashLoserStunTicks, v -> kiClashLoserStunTicks = (int) v);
        regInt("kiClashDurationTicks", 20, 2400, 20, () -> kiClashDurationTicks, v -> kiClashDurationTicks = (int) v);
        regInt("strikeClashDurationTicks", 20, 600, 10, () -> strikeClashDurationTicks, v -> strikeClashDurationTicks = (int) v);
        regInt("strikeClashLoserStunTicks", 0, 200, 5, () -> strikeClashLoserStunTicks, v -> strikeClashLoserStunTicks = (int) v);
        regDouble("strikeClashMaxBoostPercent", 0.0, 1.0, 0.01, () -> strikeClashMaxBoostPercent, v -> strikeClashMaxBoostPercent = v);
        regInt("strikePveDifficulty", 1, 12, 1, () -> strikePveDifficulty, v -> strikePveDifficulty = (int) v);
        regDouble("strikeCreatedCostMultiplierMeteor", 0.0, 5.0, 0.05, () -> strikeCreatedCostMultiplierMeteor, v -> strikeCreatedCostMultiplierMeteor = v);
        regDouble("strikeCreatedCostMultiplierDragonMonkey", 0.0, 5.0, 0.05, () -> strikeCreatedCostMultiplierDragonMonkey, v -> strikeCreatedCostMultiplierDragonMonkey = v);
        regDouble("strikeCreatedCostMultiplierCombo", 0.0, 5.0, 0.05, () -> strikeCreatedCostMultiplierCombo, v -> strikeCreatedCostMultiplierCombo = v);
        regDouble("strikeCreatedCostMultiplierOneHit", 0.0, 5.0, 0.05, () -> strikeCreatedCostMultiplierOneHit, v -> strikeCreatedCostMultiplierOneHit = v);
        regDouble("strikeCreatedCostMultiplierFastOneHit", 0.0, 5.0, 0.05, () -> strikeCreatedCostMultiplierFastOneHit, v -> strikeCreatedCostMultiplierFastOneHit = v);
        // Toggles are exposed as 1 or 0, and any value above 0.5 sets true, so 0.7 becomes true
        // and 0.5 becomes false.
        regBool("allowClashSmallBall", () -> allowClashSmallBall ? 1 : 0, v -> allowClashSmallBall = v > 0.5);
        regBool("allowClashMediumBall", () -> allowClashMediumBall ? 1 : 0, v -> allowClashMediumBall = v > 0.5);
        regBool("allowClashGiantBall", () -> allowClashGiantBall ? 1 : 0, v -> allowClashGiantBall = v > 0.5);
        regBool("allowClashWave", () -> allowClashWave ? 1 : 0, v -> allowClashWave = v > 0.5);
        regBool("allowClashLaser", () -> allowClashLaser ? 1 : 0, v -> allowClashLaser = v > 0.5);
        regBool("allowClashBeam", () -> allowClashBeam ? 1 : 0, v -> allowClashBeam = v > 0.5);
        regBool("allowClashDisk", () -> allowClashDisk ? 1 : 0, v -> allowClashDisk = v > 0.5);
        regBool("allowClashExplosion", () -> allowClashExplosion ? 1 : 0, v -> allowClashExplosion = v > 0.5);
        regBool("allowClashShield", () -> allowClashShield ? 1 : 0, v -> allowClashShield = v > 0.5);
        regBool("allowClashBarrage", () -> allowClashBarrage ? 1 : 0, v -> allowClashBarrage = v > 0.5);
        regBool("allowClashArea", () -> allowClashArea ? 1 : 0, v -> allowClashArea = v > 0.5);
    }

    /**
     * Int bounds are widened to double. The setter's (int) cast truncates, so a clamped 7.9 is
     * stored as 7. The step is metadata only, and setting does not round to it.
     */
    private static void regInt(String key, int min, int max, int step,
            DoubleSupplier get, DoubleConsumer set) {
        FIELDS.put(key, new TuningField(FieldType.INT, min, max, step, get, set));
    }

    private static void regDouble(String key, double min, double max, double step,
            DoubleSupplier get, DoubleConsumer set) {
        FIELDS.put(key, new TuningField(FieldType.DOUBLE, min, max, step, get, set));
    }

    /**
     * Bounds are fixed at 0 and 1 with step 1, the same values min, max and step return for an
     * unknown key.
     */
    private static void regBool(String key,
            DoubleSupplier get, DoubleConsumer set) {
        FIELDS.put(key, new TuningField(FieldType.BOOLEAN, 0, 1, 1, get, set));
    }

    /**
     * Returns an unmodifiable copy of the keys in registration order.
     */
    public static List<String> allKeys() {
        return List.copyOf(FIELDS.keySet());
    }

    /**
     * An unknown key reports BOOLEAN, so a caller that branches on type sends it to
     * setBooleanAndSave, which then returns false.
     */
    public static FieldType type(String key) {
        TuningField f = FIELDS.get(key);
        return f == null ? FieldType.BOOLEAN : f.type();
    }

    /**
     * The fallbacks of 0, 1 and 1 for an unknown key match a boolean field's bounds.
     */
    public static double min(String key) { TuningField f = FIELDS.get(key); return f == null ? 0 : f.min(); }
    public static double max(String key) { TuningField f = FIELDS.get(key); return f == null ? 1 : f.max(); }
    public static double step(String key) { TuningField f = FIELDS.get(key); return f == null ? 1 : f.step(); }

    /**
     * An unknown key reads as 0. A boolean key reads as 1 or 0 through its getter.
     */
    public static double getNumeric(String key) {
        TuningField f = FIELDS.get(key);
        return f == null ? 0 : f.getter().getAsDouble();
    }

    /**
     * An unknown key gives getNumeric 0 and therefore false.
     */
    public static boolean getBoolean(String key) {
        return getNumeric(key) > 0.5;
    }

    /**
     * Unknown and BOOLEAN keys are refused without writing. Otherwise the value is clamped to the
     * key's bounds before the setter runs: kiClashDurationTicks given 5000 becomes 2400, and given
     * 3 becomes 20. The whole config is then saved. Returns true once the in-memory value is set,
     * even if the save fails, because persistCurrent only logs errors.
     */
    public static boolean setNumericAndSave(String key, double newValue) {
        TuningField f = FIELDS.get(key);
        if (f == null || f.type() == FieldType.BOOLEAN) return false;
        double clamped = Math.max(f.min(), Math.min(f.max(), newValue));
        f.setter().accept(clamped);
        persistCurrent();
        return true;
    }

    /**
     * Accepts only BOOLEAN keys and passes 1 or 0 to the setter, which compares the value against
     * 0.5.
     */
    public static boolean setBooleanAndSave(String key, boolean newValue) {
        TuningField f = FIELDS.get(key);
        if (f == null || f.type() != FieldType.BOOLEAN) return false;
        f.setter().accept(newValue ? 1 : 0);
        persistCurrent();
        return true;
    }

    /** Writes all current values into a fresh JSON object and overwrites config.json with it. */
    private static void persistCurrent() {
        // The object is built from scratch, so any key in the current file that is not written
        // here is gone after the overwrite. That includes the camelCase strikePveDifficulty and
        // any legacy toggle.
        try {
            JsonObject root = new JsonObject();
            // Toggles are read through the registry, so each key in ALLOW_CLASH_KEYS must also be
            // registered; an unregistered key would be saved as false.
            for (String key : ALLOW_CLASH_KEYS) root.addProperty(key, getBoolean(key));
            root.addProperty("bringTargetKiSenseLevel", bringTargetKiSenseLevel);
            root.addProperty("bringTargetInstantTransmissionLevel", bringTargetInstantTransmissionLevel);
            root.addProperty("bringGroupKiSenseLevel", bringGroupKiSenseLevel);
            root.addProperty("bringGroupInstantTransmissionLevel", bringGroupInstantTransmissionLevel);
            root.addProperty("androidPassiveKiRegenMultiplier", androidPassiveKiRegenMultiplier);
            root.addProperty("kiClashMaxBoostPercent", kiClashMaxBoostPercent);
            root.addProperty("kiClashFixedNpcAccuracy", kiClashFixedNpcAccuracy);
            root.addProperty("kiClashLoserStunTicks", kiClashLoserStunTicks);
            root.addProperty("kiClashDurationTicks", kiClashDurationTicks);
            root.addProperty("strikeClashDurationTicks", strikeClashDurationTicks);
            root.addProperty("strikeClashLoserStunTicks", strikeClashLoserStunTicks);
            root.addProperty("strikeClashMaxBoostPercent", strikeClashMaxBoostPercent);
            // Written under the lowercase key, which load checks before the camelCase one.
            root.addProperty("strikepvedifficulty", strikePveDifficulty);
            root.addProperty("strikeCreatedCostMultiplierMeteor", strikeCreatedCostMultiplierMeteor);
            root.addProperty("strikeCreatedCostMultiplierDragonMonkey", strikeCreatedCostMultiplierDragonMonkey);
            root.addProperty("strikeCreatedCostMultiplierCombo", strikeCreatedCostMultiplierCombo);
            root.addProperty("strikeCreatedCostMultiplierOneHit", strikeCreatedCostMultiplierOneHit);
            root.addProperty("strikeCreatedCostMultiplierFastOneHit", strikeCreatedCostMultiplierFastOneHit);
            writeBack(root);
        } catch (Exception e) {
            // Errors are logged, not thrown, and the in-memory value keeps the edit.
            DalvoVoExperience.LOGGER.error("Failed to persist config.json after menu edit", e);
        }
    }

    /**
     * Static-only class; it is never instantiated.
     */
    private DalvoVoConfig() {}

    /**
     * Call before reading the fields. Any exception, whether from I/O or from a value of the wrong
     * JSON type, is caught and logged. Fields assigned before the failure keep what was read, and
     * the rest keep their current values.
     */
    public static void load() {
        try {
            // Creates the subfolder first so that writeDefaults and writeBack can open
            // config.json.
            Files.createDirectories(CONFIG_PATH.getParent());

            // First run: writeDefaults assigns the toggle fields and writes the file, then the
            // readme is written and the parse below is skipped.
            if (!Files.exists(CONFIG_PATH)) {
                writeDefaults();
                DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Created default config at {}", CONFIG_PATH);
                ConfigDescriptions.writeReadme(CONFIG_PATH,
                        ConfigDescriptions.TUNING,
                        "DalvoVo Tuning Config",
                        null);
                return;
            }

            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                // Gson yields null for an empty file. Replacing it with an empty object makes
                // every key count as missing, so the file is refilled with defaults.
                if (root == null) root = new JsonObject();
                boolean needsPatch = false;

                // Read once and shared by all eleven toggle migrations; null if the file is absent
                // or unreadable.
                JsonObject featureToggles = readFeatureTogglesRootIfPresent();
                // |= is used rather than || so that every call runs and every missing toggle is
                // added, not just the first.
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashSmallBall",   allowClashSmallBall,   v -> allowClashSmallBall   = v);
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashMediumBall",  allowClashMediumBall,  v -> allowClashMediumBall  = v);
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashGiantBall",   allowClashGiantBall,   v -> allowClashGiantBall   = v);
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashWave",        allowClashWave,        v -> allowClashWave        = v);
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashLaser",       allowClashLaser,       v -> allowClashLaser       = v);
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashBeam",        allowClashBeam,        v -> allowClashBeam        = v);
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashDisk",        allowClashDisk,        v -> allowClashDisk        = v);
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashExplosion",   allowClashExplosion,   v -> allowClashExplosion   = v);
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashShield",      allowClashShield,      v -> allowClashShield      = v);
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashBarrage",     allowClashBarrage,     v -> allowClashBarrage     = v);
                needsPatch |= loadOrMigrateAllowClash(root, featureToggles, "allowClashArea",        allowClashArea,        v -> allowClashArea        = v);

                // A numeric key that is present is read as is. When a key is missing, its literal
                // default goes into root to be written back, and the field keeps its current
                // value. The literals equal the field initializers, so a missing
                // kiClashDurationTicks writes 600.
                if (root.has("bringTargetKiSenseLevel")) {
                    bringTargetKiSenseLevel = root.get("bringTargetKiSenseLevel").getAsInt();
                } else { root.addProperty("bringTargetKiSenseLevel", 5); needsPatch = true; }

                if (root.has("bringTargetInstantTransmissionLevel")) {
                    bringTargetInstantTransmissionLevel = root.get("bringTargetInstantTransmissionLevel").getAsInt();
                } else { root.addProperty("bringTargetInstantTransmissionLevel", 6); needsPatch = true; }

                if (root.has("bringGroupKiSenseLevel")) {
                    bringGroupKiSenseLevel = root.get("bringGroupKiSenseLevel").getAsInt();
                } else { root.addProperty("bringGroupKiSenseLevel", 10); needsPatch = true; }

                if (root.has("bringGroupInstantTransmissionLevel")) {
                    bringGroupInstantTransmissionLevel = root.get("bringGroupInstantTransmissionLevel").getAsInt();
                } else { root.addProperty("bringGroupInstantTransmissionLevel", 10); needsPatch = true; }

                if (root.has("androidPassiveKiRegenMultiplier")) {
                    androidPassiveKiRegenMultiplier = root.get("androidPassiveKiRegenMultiplier").getAsDouble();
                } else { root.addProperty("androidPassiveKiRegenMultiplier", 1.1); needsPatch = true; }

                if (root.has("kiClashMaxBoostPercent")) {
                    kiClashMaxBoostPercent = root.get("kiClashMaxBoostPercent").getAsDouble();
                } else { root.addProperty("kiClashMaxBoostPercent", 0.1); needsPatch = true; }

                if (root.has("kiClashFixedNpcAccuracy")) {
                    kiClashFixedNpcAccuracy = root.get("kiClashFixedNpcAccuracy").getAsDouble();
                } else { root.addProperty("kiClashFixedNpcAccuracy", 0.55); needsPatch = true; }

                if (root.has("kiClashLoserStunTicks")) {
                    kiClashLoserStunTicks = root.get("kiClashLoserStunTicks").getAsInt();
                } else { root.addProperty("kiClashLoserStunTicks", 20); needsPatch = true; }

                if (root.has("kiClashDurationTicks")) {
                    kiClashDurationTicks = root.get("kiClashDurationTicks").getAsInt();
                } else { root.addProperty("kiClashDurationTicks", 600); needsPatch = true; }

                if (root.has("strikeClashDurationTicks")) {
                    strikeClashDurationTicks = root.get("strikeClashDurationTicks").getAsInt();
                } else { root.addProperty("strikeClashDurationTicks", 60); needsPatch = true; }

                if (root.has("strikeClashLoserStunTicks")) {
                    strikeClashLoserStunTicks = root.get("strikeClashLoserStunTicks").getAsInt();
                } else { root.addProperty("strikeClashLoserStunTicks", 20); needsPatch = true; }

                if (root.has("strikeClashMaxBoostPercent")) {
                    strikeClashMaxBoostPercent = root.get("strikeClashMaxBoostPercent").getAsDouble();
                } else { root.addProperty("strikeClashMaxBoostPercent", 0.1); needsPatch = true; }

                // The lowercase key wins when both spellings exist, and either is clamped to
                // 1..12, so 0 loads as 1 and 15 as 12. The lowercase default is added only when
                // neither spelling is present.
                if (root.has("strikepvedifficulty")) {
                    int difficulty = root.get("strikepvedifficulty").getAsInt();
                    strikePveDifficulty = Math.max(1, Math.min(12, difficulty));
                } else if (root.has("strikePveDifficulty")) {
                    int difficulty = root.get("strikePveDifficulty").getAsInt();
                    strikePveDifficulty = Math.max(1, Math.min(12, difficulty));
                } else { root.addProperty("strikepvedifficulty", 6); needsPatch = true; }

                if (root.has("strikeCreatedCostMultiplierMeteor")) {
                    strikeCreatedCostMultiplierMeteor = root.get("strikeCreatedCostMultiplierMeteor").getAsDouble();
                } else { root.addProperty("strikeCreatedCostMultiplierMeteor", 1.0); needsPatch = true; }
                if (root.has("strikeCreatedCostMultiplierDragonMonkey")) {
                    strikeCreatedCostMultiplierDragonMonkey = root.get("strikeCreatedCostMultiplierDragonMonkey").getAsDouble();
                } else { root.addProperty("strikeCreatedCostMultiplierDragonMonkey", 1.0); needsPatch = true; }
                if (root.has("strikeCreatedCostMultiplierCombo")) {
                    strikeCreatedCostMultiplierCombo = root.get("strikeCreatedCostMultiplierCombo").getAsDouble();
                } else { root.addProperty("strikeCreatedCostMultiplierCombo", 1.0); needsPatch = true; }
                if (root.has("strikeCreatedCostMultiplierOneHit")) {
                    strikeCreatedCostMultiplierOneHit = root.get("strikeCreatedCostMultiplierOneHit").getAsDouble();
                } else { root.addProperty("strikeCreatedCostMultiplierOneHit", 1.0); needsPatch = true; }
                if (root.has("strikeCreatedCostMultiplierFastOneHit")) {
                    strikeCreatedCostMultiplierFastOneHit = root.get("strikeCreatedCostMultiplierFastOneHit").getAsDouble();
                } else { root.addProperty("strikeCreatedCostMultiplierFastOneHit", 1.0); needsPatch = true; }

                // Runs after the missing-key pass, so a file holding only legacy keys is filled in
                // and cleaned in a single rewrite.
                needsPatch |= stripLegacyToggleKeys(root);

                // The file is rewritten only when a key was added or removed; an unchanged file is
                // not touched.
                if (needsPatch) {
                    writeBack(root);
                    DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Added missing field(s) to / cleaned up config.json");
                }

                DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Config loaded: strikeClashDurationTicks={}, strikeClashLoserStunTicks={}, strikeClashMaxBoostPercent={}, strikepvedifficulty={}",
                        strikeClashDurationTicks, strikeClashLoserStunTicks, strikeClashMaxBoostPercent, strikePveDifficulty);

                // The readme is written on both the first-run path and the normal path, after
                // config.json is settled.
                ConfigDescriptions.writeReadme(CONFIG_PATH,
                        ConfigDescriptions.TUNING,
                        "DalvoVo Tuning Config",
                        null);
            }
        } catch (Exception e) {
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Failed to load config, using defaults: {}", e.getMessage());
        }
    }

    /**
     * Mutates root in place and reports whether any legacy key was present.
     */
    private static boolean stripLegacyToggleKeys(JsonObject root) {
        boolean removedAny = false;
        for (String key : LEGACY_TOGGLE_KEYS) {
            if (root.has(key)) {
                root.remove(key);
                removedAny = true;
            }
        }
        return removedAny;
    }

    /**
     * Returns the parsed feature_toggles.json root if the file exists, or null.
     * Used as a migration source for keys missing from this config.
     */
    private static JsonObject readFeatureTogglesRootIfPresent() {
        // Any failure, including malformed JSON, becomes null, so migration falls back to the
        // field defaults instead of failing the load.
        try {
            if (!Files.exists(FEATURE_TOGGLES_PATH)) return null;
            try (Reader reader = Files.newBufferedReader(FEATURE_TOGGLES_PATH, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, JsonObject.class);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Loads a single allowClash toggle from config.json. If missing,
     * seeds it from feature_toggles.json (same key) or the current default,
     * adds it to config.json and returns true.
     */
    private static boolean loadOrMigrateAllowClash(JsonObject root,
                                                   JsonObject featureToggles,
                                                   String key,
                                                   boolean currentDefault,
                                                   Consumer<Boolean> setter) {
        // A key already in config.json wins over feature_toggles.json. A JSON object, array or
        // null stored there makes getAsBoolean throw out to load's catch.
        if (root.has(key)) {
            setter.accept(root.get(key).getAsBoolean());
            return false;
        }
        // Seed order is the feature_toggles.json value first, else the field's current value. An
        // unreadable value there is ignored rather than failing the load.
        boolean seeded = currentDefault;
        if (featureToggles != null && featureToggles.has(key)) {
            try { seeded = featureToggles.get(key).getAsBoolean(); } catch (Exception ignored) {}
        }
        setter.accept(seeded);
        // Adding the key and returning true makes load rewrite config.json with it.
        root.addProperty(key, seeded);
        return true;
    }

    /**
     * Builds the first config.json. The bring levels are literals equal to the field initializers;
     * every other value comes from the current fields.
     */
    private static void writeDefaults() throws Exception {
        JsonObject root = new JsonObject();
        root.addProperty("bringTargetKiSenseLevel", 5);
        root.addProperty("bringTargetInstantTransmissionLevel", 6);
        root.addProperty("bringGroupKiSenseLevel", 10);
        root.addProperty("bringGroupInstantTransmissionLevel", 10);
        root.addProperty("androidPassiveKiRegenMultiplier", androidPassiveKiRegenMultiplier);

        JsonObject featureToggles = readFeatureTogglesRootIfPresent();
        // Unlike loadOrMigrateAllowClash, this path checks isJsonPrimitive instead of catching. An
        // object or array in feature_toggles.json falls back to the default, while a primitive is
        // read with getAsBoolean.
        for (String key : ALLOW_CLASH_KEYS) {
            // The default arm stands for allowClashArea, the one array entry not named in a case.
            boolean fallback = switch (key) {
                case "allowClashSmallBall"  -> allowClashSmallBall;
                case "allowClashMediumBall" -> allowClashMediumBall;
                case "allowClashGiantBall"  -> allowClashGiantBall;
                case "allowClashWave"       -> allowClashWave;
                case "allowClashLaser"      -> allowClashLaser;
                case "allowClashBeam"       -> allowClashBeam;
                case "allowClashDisk"       -> allowClashDisk;
                case "allowClashExplosion"  -> allowClashExplosion;
                case "allowClashShield"     -> allowClashShield;
                case "allowClashBarrage"    -> allowClashBarrage;
                default                     -> allowClashArea;
            };
            boolean seeded = (featureToggles != null && featureToggles.has(key) && featureToggles.get(key).isJsonPrimitive())
                    ? featureToggles.get(key).getAsBoolean()
                    : fallback;
            // Assigns the seeded value to its field, so memory matches the file written below.
            switch (key) {
                case "allowClashSmallBall"  -> allowClashSmallBall  = seeded;
                case "allowClashMediumBall" -> allowClashMediumBall = seeded;
                case "allowClashGiantBall"  -> allowClashGiantBall  = seeded;
                case "allowClashWave"       -> allowClashWave       = seeded;
                case "allowClashLaser"      -> allowClashLaser      = seeded;
                case "allowClashBeam"       -> allowClashBeam       = seeded;
                case "allowClashDisk"       -> allowClashDisk       = seeded;
                case "allowClashExplosion"  -> allowClashExplosion  = seeded;
                case "allowClashShield"     -> allowClashShield     = seeded;
                case "allowClashBarrage"    -> allowClashBarrage    = seeded;
                default                     -> allowClashArea       = seeded;
            }
            root.addProperty(key, seeded);
        }

        root.addProperty("kiClashMaxBoostPercent", kiClashMaxBoostPercent);
        root.addProperty("kiClashFixedNpcAccuracy", kiClashFixedNpcAccuracy);
        root.addProperty("kiClashLoserStunTicks", kiClashLoserStunTicks);
        root.addProperty("kiClashDurationTicks", kiClashDurationTicks);

        root.addProperty("strikeClashDurationTicks", strikeClashDurationTicks);
        root.addProperty("strikeClashLoserStunTicks", strikeClashLoserStunTicks);
        root.addProperty("strikeClashMaxBoostPercent", strikeClashMaxBoostPercent);

        // Lowercase key, matching persistCurrent and the key load checks first.
        root.addProperty("strikepvedifficulty", strikePveDifficulty);

        root.addProperty("strikeCreatedCostMultiplierMeteor", strikeCreatedCostMultiplierMeteor);
        root.addProperty("strikeCreatedCostMultiplierDragonMonkey", strikeCreatedCostMultiplierDragonMonkey);
        root.addProperty("strikeCreatedCostMultiplierCombo", strikeCreatedCostMultiplierCombo);
        root.addProperty("strikeCreatedCostMultiplierOneHit", strikeCreatedCostMultiplierOneHit);
        root.addProperty("strikeCreatedCostMultiplierFastOneHit", strikeCreatedCostMultiplierFastOneHit);

        writeBack(root);
    }

    /**
     * Overwrites config.json in UTF-8, replacing the old content. Any exception goes to the
     * caller, which either catches it or passes it on.
     */
    private static void writeBack(JsonObject root) throws Exception {
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }
}
