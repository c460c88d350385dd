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
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Per-feature boolean toggles, persisted in
 * {@code config/DMZ Realistic Experience (Fixes)/feature_toggles.json}.
 */
public final class DalvoVoFeatureToggles {

    /**
     * Pretty printing keeps the file readable for hand edits, since it is rewritten whenever keys
     * are patched.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Resolved once, when the class is initialised, from Forge's config directory.
     */
    private static final Path CONFIG_PATH =
            FMLPaths.CONFIGDIR.get().resolve("DMZ Realistic Experience (Fixes)").resolve("feature_toggles.json");

    /** Legacy combined config — used to seed defaults from existing toggle values. */
    private static final Path LEGACY_CONFIG_PATH =
            FMLPaths.CONFIGDIR.get().resolve("DMZ Realistic Experience (Fixes)").resolve("config.json");

    // ====================================================================
    //  DMZCHALLENGES / BATTLE POWER
    // ====================================================================

    /** Enables the saga quest preview battle-power fallback. Defaults to disabled. */
    public static boolean enableSagaQuestPreviewBPFallback = false;

    /** Enables the custom battle power formula. Defaults to disabled. */
    public static boolean enableCustomBattlePowerFormula = false;

    // ====================================================================
    //  KI CLASH
    // ====================================================================

    /** When enabled, KI clashes are filtered by KI type. */
    public static boolean kiTypeClashFilterEnabled = true;

    /** When enabled, clash damage influences the clash boost. */
    public static boolean kiClashDamageInfluencesBoost = true;

    /** When enabled, NPCs use a fixed accuracy in KI clashes. Defaults to disabled. */
    public static boolean kiClashUseFixedNpcAccuracy = false;

    /** When enabled, the loser of a KI clash is stunned. */
    public static boolean kiClashLoserStunEnabled = true;

    /** When enabled, Androids cannot KI charge. Defaults to enabled. */
    public static boolean androidKiChargeDisabled = true;

    // ====================================================================
    //  STRIKE CLASH (melee barrage)
    // ====================================================================

    /** Enables the melee strike clash. Defaults to enabled. */
    public static boolean strikeClashEnabled = true;

    /** Whether the loser of a strike clash is stunned. Defaults to enabled. */
    public static boolean strikeClashLoserStunEnabled = true;

    /** Whether strike clash damage influences the clash boost. Default off. */
    public static boolean strikeClashDamageInfluencesBoost = false;

    // ====================================================================
    //  TRANSFORM RATIO PRESERVATION
    // ====================================================================

    /**
     * When enabled, restoring from a transformation preserves the current
     * HP/energy ratio. Defaults to enabled.
     */
    public static boolean ratioPreservingTransformRestoreEnabled = true;

    /**
     * When enabled, vit-stat respecs preserve the current HP/energy ratio.
     * Defaults to enabled.
     */
    public static boolean ratioPreservingVitRespecEnabled = true;

    /**
     * When enabled, a safety net keeps the current health within its ratio limits.
     * Defaults to enabled.
     */
    public static boolean healthRatioSafetyNetEnabled = true;

    // ====================================================================
    //  DEF-SCALED COMBAT COSTS
    // ====================================================================

    /** When enabled, maximum poise scales with the DEF stat. Defaults to enabled. */
    public static boolean maxPoiseScalesByDefEnabled = true;

    /** When enabled, the stamina cost of blocking scales with the DEF stat. Defaults to enabled. */
    public static boolean blockStaminaCostScalesByDefEnabled = true;

    /** When enabled, the ki protection cost scales with the DEF stat. Defaults to enabled. */
    public static boolean kiProtectionCostScalesByDefEnabled = true;

    /**
     * When enabled, stamina regeneration ignores the transformation multiplier.
     * Defaults to enabled.
     */
    public static boolean staminaRegenIgnoresTransformMultiplierEnabled = true;

    /**
     * When enabled, poise damage is applied without mitigation. Defaults to enabled.
     */
    public static boolean poiseDamageUnmitigatedEnabled = true;

    /**
     * When enabled, the inventory weight cap is raised. Defaults to enabled.
     */
    public static boolean weightCapRaiseEnabled = true;

    /**
     * When enabled, the dmzf defuse command is available. Defaults to enabled.
     */
    public static boolean dmzfDefuseCommandEnabled = true;

    /** When enabled, the wristband enchant effect is applied. Defaults to enabled. */
    public static boolean wristbandEnchantEffectEnabled = true;

    /**
     * Static holder only; never instantiated.
     */
    private DalvoVoFeatureToggles() {

    }

    /**
     * Loads {@code feature_toggles.json} from disk, applying values onto the
     * static fields. On first run, seeds defaults from any matching toggle
     * values in the legacy {@code config.json} if it exists.
     *
     * <p>If the existing JSON is missing any field declared in this class,
     * the missing field is filled with the in-memory default and the file
     * is rewritten so subsequent reads see the field. Legacy and removed keys
     * are stripped the same way.
     */
    public static void load() {
        try {
            // Needed before either write path; does nothing when the folder already exists.
            Files.createDirectories(CONFIG_PATH.getParent());
            // First run: the file is created from defaults, optionally seeded from the legacy
            // config. Load returns without reading it back because the fields already hold what
            // was written.
            if (!Files.exists(CONFIG_PATH)) {
                JsonObject legacy = readLegacyRootIfPresent();
                writeDefaults(legacy);
                DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Created default feature_toggles.json at {}{}",
                        CONFIG_PATH,
                        legacy != null ? " (seeded from legacy config.json toggle values)" : "");
                // The readme is refreshed on both paths, so it is written on every load.
                ConfigDescriptions.writeReadme(CONFIG_PATH, ConfigDescriptions.TOGGLES, "DalvoVo Feature Toggles", null);
                return;
            }
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                // Gson returns null for an empty file. Treating that as an empty object makes
                // every key count as missing, so the file is refilled with current values and
                // rewritten.
                if (root == null) root = new JsonObject();

                // Compound |= on booleans always evaluates the right side, so every loadBool and
                // both strip calls run even after an earlier one has asked for a rewrite.
                // Rewriting this as needsPatch = needsPatch || ... would skip the remaining keys.
                boolean needsPatch = false;
                // Each toggle must appear in five places kept in step: this list, persistCurrent,
                // setAndSave, get and allKeys. A toggle left out here is never read from disk. One
                // left out of persistCurrent vanishes from the file on the next first-run write or
                // menu edit.
                needsPatch |= loadBool(root, "enableSagaQuestPreviewBPFallback",        enableSagaQuestPreviewBPFallback,        v -> enableSagaQuestPreviewBPFallback = v);
                needsPatch |= loadBool(root, "enableCustomBattlePowerFormula",          enableCustomBattlePowerFormula,          v -> enableCustomBattlePowerFormula = v);
                needsPatch |= loadBool(root, "kiTypeClashFilterEnabled",                kiTypeClashFilterEnabled,                v -> kiTypeClashFilterEnabled = v);
                needsPatch |= loadBool(root, "kiClashDamageInfluencesBoost",            kiClashDamageInfluencesBoost,            v -> kiClashDamageInfluencesBoost = v);
                needsPatch |= loadBool(root, "kiClashUseFixedNpcAccuracy",              kiClashUseFixedNpcAccuracy,              v -> kiClashUseFixedNpcAccuracy = v);
                needsPatch |= loadBool(root, "kiClashLoserStunEnabled",                 kiClashLoserStunEnabled,                 v -> kiClashLoserStunEnabled = v);
                needsPatch |= loadBool(root, "androidKiChargeDisabled",                 androidKiChargeDisabled,                 v -> androidKiChargeDisabled = v);
                needsPatch |= loadBool(root, "strikeClashEnabled",                      strikeClashEnabled,                      v -> strikeClashEnabled = v);
                needsPatch |= loadBool(root, "strikeClashLoserStunEnabled",             strikeClashLoserStunEnabled,             v -> strikeClashLoserStunEnabled = v);
                needsPatch |= loadBool(root, "strikeClashDamageInfluencesBoost",        strikeClashDamageInfluencesBoost,        v -> strikeClashDamageInfluencesBoost = v);
                needsPatch |= loadBool(root, "ratioPreservingTransformRestoreEnabled",  ratioPreservingTransformRestoreEnabled,  v -> ratioPreservingTransformRestoreEnabled = v);
                needsPatch |= loadBool(root, "ratioPreservingVitRespecEnabled",         ratioPreservingVitRespecEnabled,         v -> ratioPreservingVitRespecEnabled = v);
                needsPatch |= loadBool(root, "healthRatioSafetyNetEnabled",             healthRatioSafetyNetEnabled,             v -> healthRatioSafetyNetEnabled = v);
                needsPatch |= loadBool(root, "maxPoiseScalesByDefEnabled",              maxPoiseScalesByDefEnabled,              v -> maxPoiseScalesByDefEnabled = v);
                needsPatch |= loadBool(root, "blockStaminaCostScalesByDefEnabled",      blockStaminaCostScalesByDefEnabled,      v -> blockStaminaCostScalesByDefEnabled = v);
                needsPatch |= loadBool(root, "kiProtectionCostScalesByDefEnabled",      kiProtectionCostScalesByDefEnabled,      v -> kiProtectionCostScalesByDefEnabled = v);
                needsPatch |= loadBool(root, "staminaRegenIgnoresTransformMultiplierEnabled",
                        staminaRegenIgnoresTransformMultiplierEnabled,
                        v -> staminaRegenIgnoresTransformMultiplierEnabled = v);
                needsPatch |= loadBool(root, "poiseDamageUnmitigatedEnabled",           poiseDamageUnmitigatedEnabled,           v -> poiseDamageUnmitigatedEnabled = v);
                needsPatch |= loadBool(root, "weightCapRaiseEnabled",                   weightCapRaiseEnabled,                   v -> weightCapRaiseEnabled = v);
                needsPatch |= loadBool(root, "dmzfDefuseCommandEnabled",                dmzfDefuseCommandEnabled,                v -> dmzfDefuseCommandEnabled = v);
                needsPatch |= loadBool(root, "wristbandEnchantEffectEnabled",           wristbandEnchantEffectEnabled,           v -> wristbandEnchantEffectEnabled = v);
                // Stripping runs after the loads, so removing a stale key also triggers the
                // rewrite below even when no toggle was missing.
                needsPatch |= stripLegacyAllowClashKeys(root);
                needsPatch |= stripRemovedKeys(root);

                // The file is rewritten only when a key was added or removed. A file that already
                // holds exactly these keys is not written.
                if (needsPatch) {
                    writeBack(root);
                    DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Added missing field(s) to / cleaned up feature_toggles.json");
                }

                DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Feature toggles loaded: enableSagaQuestPreviewBPFallback={}, enableCustomBattlePowerFormula={}, androidKiChargeDisabled={}, "
                                + "kiTypeClashFilterEnabled={}, kiClashDamageInfluencesBoost={}, kiClashUseFixedNpcAccuracy={}, kiClashLoserStunEnabled={}, "
                                + "strikeClashEnabled={}, strikeClashLoserStunEnabled={}, strikeClashDamageInfluencesBoost={}",
                        enableSagaQuestPreviewBPFallback, enableCustomBattlePowerFormula, androidKiChargeDisabled,
                        kiTypeClashFilterEnabled, kiClashDamageInfluencesBoost, kiClashUseFixedNpcAccuracy, kiClashLoserStunEnabled,
                        strikeClashEnabled, strikeClashLoserStunEnabled, strikeClashDamageInfluencesBoost);

                ConfigDescriptions.writeReadme(CONFIG_PATH, ConfigDescriptions.TOGGLES, "DalvoVo Feature Toggles", null);
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON, leaves the file as it is and keeps whatever
            // values were set before the failure. Only the message is logged, not the stack trace.
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Failed to load feature toggles, using defaults: {}", e.getMessage());
        }
    }

    /** Old allow-clash keys that are no longer read by the loader; stripped from the file on load. */
    private static final String[] LEGACY_ALLOW_CLASH_KEYS = {
            "allowClashSmallBall", "allowClashMediumBall", "allowClashGiantBall",
            "allowClashWave", "allowClashLaser", "allowClashBeam",
            "allowClashDisk", "allowClashExplosion", "allowClashShield",
            "allowClashBarrage", "allowClashArea"
    };

    /**
     * Toggle keys that have been removed from the system. Unlike {@link #loadBool},
     * stripping does NOT add missing keys (so deleted keys don't keep getting
     * re-added) — it only cleans up stale entries.
     */
    private static final String[] REMOVED_TOGGLE_KEYS = {
            "kiClashBurstDurationScalingEnabled",
    };

    /**
     * Returns true if at least one removed key was found and deleted. Unlike loadBool it never
     * adds a key back.
     */
    private static boolean stripRemovedKeys(JsonObject root) {
        boolean removedAny = false;
        for (String key : REMOVED_TOGGLE_KEYS) {
            if (root.has(key)) {
                root.remove(key);
                removedAny = true;
            }
        }
        return removedAny;
    }

    /**
     * Returns true if any old allow-clash key was found and deleted, so load rewrites the file
     * without it.
     */
    private static boolean stripLegacyAllowClashKeys(JsonObject root) {
        boolean removedAny = false;
        for (String key : LEGACY_ALLOW_CLASH_KEYS) {
            if (root.has(key)) {
                root.remove(key);
                removedAny = true;
            }
        }
        return removedAny;
    }

    /**
     * Returns true only when the key was absent and has just been added to root; load uses that to
     * decide on a rewrite. The value written for a missing key is the field's value at call time,
     * so on a repeat load it is the live value, not the initializer. Gson reads a string or number
     * with Boolean.parseBoolean, so anything but "true" in any case becomes false. JSON null or an
     * object throws out of load, leaving earlier toggles at their file values and later ones
     * unchanged, with no rewrite.
     */
    private static boolean loadBool(JsonObject root, String key, boolean currentDefault, Consumer<Boolean> setter) {
        if (root.has(key)) {
            setter.accept(root.get(key).getAsBoolean());
            return false;
        }
        root.addProperty(key, currentDefault);
        return true;
    }

    /**
     * Reads the legacy combined {@code config.json} if it exists, returning the
     * parsed root or {@code null} on any IO/parse error. Used to harvest existing
     * toggle values when first creating {@code feature_toggles.json}.
     */
    private static JsonObject readLegacyRootIfPresent() {
        // A missing file, an unreadable file, a parse error and an empty file all give null, which
        // writeDefaults treats as having no legacy values.
        try {
            if (!Files.exists(LEGACY_CONFIG_PATH)) return null;
            try (Reader reader = Files.newBufferedReader(LEGACY_CONFIG_PATH, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, JsonObject.class);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Falls back to the current field value when there is no legacy root, the key is absent, or
     * its value cannot be read as a boolean. A bad legacy entry therefore never stops the
     * first-run write.
     */
    private static boolean legacy(JsonObject legacy, String key, boolean fallback) {
        if (legacy == null || !legacy.has(key)) return fallback;
        try {
            return legacy.get(key).getAsBoolean();
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Runs only when feature_toggles.json does not exist. Each seeded field is assigned before
     * persistCurrent so the written file and the live values agree. A write failure propagates to
     * load's catch, and the seeded values stay in memory.
     */
    private static void writeDefaults(JsonObject legacy) throws Exception {
        enableSagaQuestPreviewBPFallback         = legacy(legacy, "enableSagaQuestPreviewBPFallback",    enableSagaQuestPreviewBPFallback);
        enableCustomBattlePowerFormula           = legacy(legacy, "enableCustomBattlePowerFormula",      enableCustomBattlePowerFormula);
        // kiTypeClashFilterEnabled is not seeded from legacy — it keeps its default
        kiClashDamageInfluencesBoost             = legacy(legacy, "kiClashDamageInfluencesBoost",        kiClashDamageInfluencesBoost);
        kiClashUseFixedNpcAccuracy                = legacy(legacy, "kiClashUseFixedNpcAccuracy",           kiClashUseFixedNpcAccuracy);
        kiClashLoserStunEnabled                  = legacy(legacy, "kiClashLoserStunEnabled",             kiClashLoserStunEnabled);
        androidKiChargeDisabled                  = legacy(legacy, "androidKiChargeDisabled",             androidKiChargeDisabled);
        strikeClashEnabled                       = legacy(legacy, "strikeClashEnabled",                       strikeClashEnabled);
        strikeClashLoserStunEnabled              = legacy(legacy, "strikeClashLoserStunEnabled",              strikeClashLoserStunEnabled);
        strikeClashDamageInfluencesBoost         = legacy(legacy, "strikeClashDamageInfluencesBoost",         strikeClashDamageInfluencesBoost);
        // The remaining toggles are not seeded from legacy — they keep their defaults.
        persistCurrent();
    }

    /**
     * Builds a fresh object from the fields, so any key not added here, including one added by
     * hand, is dropped from the file whenever this runs. Key names must match those in load, or
     * the next load treats them as missing and rewrites the file.
     */
    private static void persistCurrent() throws Exception {
        JsonObject root = new JsonObject();
        root.addProperty("enableSagaQuestPreviewBPFallback", enableSagaQuestPreviewBPFallback);
        root.addProperty("enableCustomBattlePowerFormula", enableCustomBattlePowerFormula);
        root.addProperty("kiTypeClashFilterEnabled", kiTypeClashFilterEnabled);
        root.addProperty("kiClashDamageInfluencesBoost", kiClashDamageInfluencesBoost);
        root.addProperty("kiClashUseFixedNpcAccuracy", kiClashUseFixedNpcAccuracy);
        root.addProperty("kiClashLoserStunEnabled", kiClashLoserStunEnabled);
        root.addProperty("androidKiChargeDisabled", androidKiChargeDisabled);
        root.addProperty("strikeClashEnabled", strikeClashEnabled);
        root.addProperty("strikeClashLoserStunEnabled", strikeClashLoserStunEnabled);
        root.addProperty("strikeClashDamageInfluencesBoost", strikeClashDamageInfluencesBoost);
        root.addProperty("ratioPreservingTransformRestoreEnabled", ratioPreservingTransformRestoreEnabled);
        root.addProperty("ratioPreservingVitRespecEnabled", ratioPreservingVitRespecEnabled);
        root.addProperty("healthRatioSafetyNetEnabled", healthRatioSafetyNetEnabled);
        root.addProperty("maxPoiseScalesByDefEnabled",                  maxPoiseScalesByDefEnabled);
        root.addProperty("blockStaminaCostScalesByDefEnabled",          blockStaminaCostScalesByDefEnabled);
        root.addProperty("kiProtectionCostScalesByDefEnabled",          kiProtectionCostScalesByDefEnabled);
        root.addProperty("staminaRegenIgnoresTransformMultiplierEnabled",
                staminaRegenIgnoresTransformMultiplierEnabled);
        root.addProperty("poiseDamageUnmitigatedEnabled",                poiseDamageUnmitigatedEnabled);
        root.addProperty("weightCapRaiseEnabled",                        weightCapRaiseEnabled);
        root.addProperty("dmzfDefuseCommandEnabled",                     dmzfDefuseCommandEnabled);
        root.addProperty("wristbandEnchantEffectEnabled",                wristbandEnchantEffectEnabled);
        writeBack(root);
    }

    /**
     * Files.newBufferedWriter truncates and overwrites the whole file. What reaches disk is root
     * passed through ConfigDescriptions.withDescriptions, not root as given.
     */
    private static void writeBack(JsonObject root) throws Exception {
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
            GSON.toJson(ConfigDescriptions.withDescriptions(root, ConfigDescriptions.TOGGLES), writer);
        }
    }

    // ====================================================================
    //  ADMIN MENU — generic key-based access
    // ====================================================================

    /**
     * Sets a live toggle value AND persists to {@code feature_toggles.json}.
     * Returns {@code true} if the key was recognized.
     */
    public static boolean setAndSave(String key, boolean value) {
        // Assignments take effect at once for code reading the static fields. An unknown key
        // returns false before anything is written to disk.
        switch (key) {
            case "enableSagaQuestPreviewBPFallback": enableSagaQuestPreviewBPFallback = value; break;
            case "enableCustomBattlePowerFormula":   enableCustomBattlePowerFormula = value; break;
            case "kiTypeClashFilterEnabled":         kiTypeClashFilterEnabled = value; break;
            case "kiClashDamageInfluencesBoost":     kiClashDamageInfluencesBoost = value; break;
            case "kiClashUseFixedNpcAccuracy":       kiClashUseFixedNpcAccuracy = value; break;
            case "kiClashLoserStunEnabled":          kiClashLoserStunEnabled = value; break;
            case "androidKiChargeDisabled":          androidKiChargeDisabled = value; break;
            case "strikeClashEnabled":                       strikeClashEnabled = value; break;
            case "strikeClashLoserStunEnabled":              strikeClashLoserStunEnabled = value; break;
            case "strikeClashDamageInfluencesBoost":         strikeClashDamageInfluencesBoost = value; break;
            case "ratioPreservingTransformRestoreEnabled":   ratioPreservingTransformRestoreEnabled = value; break;
            case "ratioPreservingVitRespecEnabled":          ratioPreservingVitRespecEnabled = value; break;
            case "healthRatioSafetyNetEnabled":              healthRatioSafetyNetEnabled = value; break;
            case "maxPoiseScalesByDefEnabled":                   maxPoiseScalesByDefEnabled = value; break;
            case "blockStaminaCostScalesByDefEnabled":           blockStaminaCostScalesByDefEnabled = value; break;
            case "kiProtectionCostScalesByDefEnabled":           kiProtectionCostScalesByDefEnabled = value; break;
            case "staminaRegenIgnoresTransformMultiplierEnabled":
                                                                  staminaRegenIgnoresTransformMultiplierEnabled = value; break;
            case "poiseDamageUnmitigatedEnabled":                 poiseDamageUnmitigatedEnabled = value; break;
            case "weightCapRaiseEnabled":                         weightCapRaiseEnabled = value; break;
            case "dmzfDefuseCommandEnabled":                      dmzfDefuseCommandEnabled = value; break;
            case "wristbandEnchantEffectEnabled":                wristbandEnchantEffectEnabled = value; break;
            default: return false;
        }
        // A failed write is only logged. The live value stays changed and the method still returns
        // true, so memory and file can disagree until the next successful save.
        try {
            persistCurrent();
        } catch (Exception e) {
            DalvoVoExperience.LOGGER.error("Failed to persist feature_toggles.json after menu edit", e);
        }
        return true;
    }

    /** All toggle keys, for iteration in the admin menu builder. */
    public static List<String> allKeys() {
        // List.of gives an immutable list, so callers cannot change it. Every key here must also
        // be a case in get and setAndSave.
        return List.of(
                "enableSagaQuestPreviewBPFallback",
                "enableCustomBattlePowerFormula",
                "kiTypeClashFilterEnabled",
                "kiClashDamageInfluencesBoost",
                "kiClashUseFixedNpcAccuracy",
                "kiClashLoserStunEnabled",
                "androidKiChargeDisabled",
                "strikeClashEnabled",
                "strikeClashLoserStunEnabled",
                "strikeClashDamageInfluencesBoost",
                "ratioPreservingTransformRestoreEnabled",
                "ratioPreservingVitRespecEnabled",
                "healthRatioSafetyNetEnabled",
                "maxPoiseScalesByDefEnabled",
                "blockStaminaCostScalesByDefEnabled",
                "kiProtectionCostScalesByDefEnabled",
                "staminaRegenIgnoresTransformMultiplierEnabled",
                "poiseDamageUnmitigatedEnabled",
                "weightCapRaiseEnabled",
                "dmzfDefuseCommandEnabled",
                "wristbandEnchantEffectEnabled"
        );
    }

    /** Returns the live value of a toggle by key (returns false for unknown/removed keys). */
    public static boolean get(String key) {
        // Unknown and removed keys return false, the same as a disabled toggle, so this cannot
        // tell whether a key exists; allKeys lists the valid ones.
        switch (key) {
            case "enableSagaQuestPreviewBPFallback": return enableSagaQuestPreviewBPFallback;
            case "enableCustomBattlePowerFormula":   return enableCustomBattlePowerFormula;
            case "kiTypeClashFilterEnabled":         return kiTypeClashFilterEnabled;
            case "kiClashDamageInfluencesBoost":     return kiClashDamageInfluencesBoost;
            case "kiClashUseFixedNpcAccuracy":       return kiClashUseFixedNpcAccuracy;
            case "kiClashLoserStunEnabled":          return kiClashLoserStunEnabled;
            case "androidKiChargeDisabled":          return androidKiChargeDisabled;
            case "strikeClashEnabled":                       return strikeClashEnabled;
            case "strikeClashLoserStunEnabled":              return strikeClashLoserStunEnabled;
            case "strikeClashDamageInfluencesBoost":         return strikeClashDamageInfluencesBoost;
            case "ratioPreservingTransformRestoreEnabled":   return ratioPreservingTransformRestoreEnabled;
            case "ratioPreservingVitRespecEnabled":          return ratioPreservingVitRespecEnabled;
            case "healthRatioSafetyNetEnabled":              return healthRatioSafetyNetEnabled;
            case "maxPoiseScalesByDefEnabled":                   return maxPoiseScalesByDefEnabled;
            case "blockStaminaCostScalesByDefEnabled":           return blockStaminaCostScalesByDefEnabled;
            case "kiProtectionCostScalesByDefEnabled":           return kiProtectionCostScalesByDefEnabled;
            case "staminaRegenIgnoresTransformMultiplierEnabled": return staminaRegenIgnoresTransformMultiplierEnabled;
            case "poiseDamageUnmitigatedEnabled":                 return poiseDamageUnmitigatedEnabled;
            case "weightCapRaiseEnabled":                         return weightCapRaiseEnabled;
            case "dmzfDefuseCommandEnabled":                      return dmzfDefuseCommandEnabled;
            case "wristbandEnchantEffectEnabled":                return wristbandEnchantEffectEnabled;
            default: return false;
        }
    }
}
