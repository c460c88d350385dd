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

import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.LoadingModList;

/**
 * Record of which DMZ: Overhaul (the {@code dmzrevamp} mod) features the compat layer
 * defers to, and which features this addon runs itself. Persisted to
 * {@code DMZ Realistic Experience (Fixes)/compat_config.json} in the config directory.
 *
 * Each key holds one of two states: "overhaul" when Overhaul's version of the feature is used,
 * or "dmzr" when this addon's own version is used. A key that is missing or unreadable is
 * resolved by live Overhaul detection and written back; after that it's a plain hand-editable
 * setting.
 */
public final class DMZCompatConfig {

    /** Mod id of Dragon Mine Z: Overhaul. */
    public static final String OVERHAUL_MODID = "dmzrevamp";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
            .resolve("DMZ Realistic Experience (Fixes)")
            .resolve("compat_config.json");

    private static final String VALUES_HEADER = "Accepted values: \"overhaul\" (defer to Dragon Mine Z: Overhaul's version of this feature) or \"dmzr\" (use this addon's own version, regardless of what else is installed). Resolved automatically the first time a key appears; after that it's a plain hand-editable setting.";

    /** Who owns a feature, as written to the file: Overhaul's version or ours. */
    private enum State {
        OVERHAUL, DMZR;

        /**
         * Maps a file or menu token to a state. Matching ignores case and surrounding spaces, so "
         * Overhaul " parses. Null or any other text gives null, which callers treat as unresolved
         * or rejected.
         */
        static State parse(String s) {
            if (s == null) return null;
            return switch (s.trim().toLowerCase()) {
                case "overhaul" -> OVERHAUL;
                case "dmzr" -> DMZR;
                // Boolean values are also accepted:
                case "false" -> OVERHAUL;   // Overhaul's version runs
                case "true" -> DMZR;        // ours runs
                default -> null;
            };
        }

        /**
         * This is the canonical token, and load compares the raw file text against it to spot
         * values that need normalizing.
         */
        String write() { return this == DMZR ? "dmzr" : "overhaul"; }
    }

    /**
     * Filled by load() in KNOWN_KEYS order. setAndSave and setLocal only accept a key once it is
     * here.
     */
    private static final Map<String, State> STATES = new LinkedHashMap<>();

    /** Every compat-switched feature. Keys are stable config names. */
    private static final String[] KNOWN_KEYS = {
            "kiClash", "strikeClash", "battlePower", "androidKiCharge",
            "strikeAttackCreator", "dynamicGrowthXpBoost",
    };

    /** Reads (and on first run creates) compat_config.json. */
    public static void load() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            JsonObject root;
            if (Files.exists(CONFIG_PATH)) {
                try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    JsonObject parsed = GSON.fromJson(reader, JsonObject.class);
                    root = parsed != null ? parsed : new JsonObject();
                }
            } else {
                root = new JsonObject();
            }

            // A missing or unreadable key is resolved by live Overhaul detection and used for
            // this launch right away; the file is rewritten in normalized form whenever anything
            // was resolved, migrated or dropped, so values read as a manual config from then on.
            JsonObject rewritten = new JsonObject();
            // A missing file always gets written, even when every key resolves cleanly.
            boolean needsWrite = !Files.exists(CONFIG_PATH);
            for (String key : KNOWN_KEYS) {
                // A JSON object or null value makes getAsString throw, which sends the whole load
                // to the catch block. A number such as 1 reads as "1" and just fails to parse.
                State parsed = root.has(key) ? State.parse(root.get(key).getAsString()) : null;
                if (parsed == null) {
                    // With Overhaul present the feature defers to it; otherwise ours runs.
                    parsed = isOverhaulLoaded() ? State.OVERHAUL : State.DMZR;
                    needsWrite = true;
                } else if (root.has(key) && !root.get(key).getAsString().equals(parsed.write())) {
                    needsWrite = true; // boolean or differently-written value normalized
                }
                STATES.put(key, parsed);
                rewritten.addProperty(key, parsed.write());
            }
            // rewritten always holds exactly the known keys. A differing count means the file had
            // extra keys, or lacked some, which is already flagged above.
            if (root.entrySet().size() != rewritten.entrySet().size()) {
                needsWrite = true; // unknown keys dropped
            }
            if (needsWrite) {
                try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    GSON.toJson(rewritten, writer);
                }
            }
            // README docs written next to the config.
            ConfigDescriptions.writeReadme(CONFIG_PATH,
                    ConfigDescriptions.COMPAT,
                    "DalvoVo Compatibility Layer Config",
                    VALUES_HEADER);

            DalvoVoExperience.LOGGER.info(
                    "[DalvoVoExperience] Compat config loaded ({} present: {}): {}",
                    OVERHAUL_MODID, isOverhaulLoaded(), describeStates());
        } catch (Exception e) {
            DalvoVoExperience.LOGGER.warn(
                    "[DalvoVoExperience] Failed to load compat_config.json, defaulting every key by live detection: {}",
                    e.getMessage());
            // putIfAbsent keeps any key the loop stored before the failure. Only the remaining
            // keys take the shared live default.
            State liveFallback = isOverhaulLoaded() ? State.OVERHAUL : State.DMZR;
            for (String key : KNOWN_KEYS) {
                STATES.putIfAbsent(key, liveFallback);
            }
        }
    }

    /** Whether {@link #OVERHAUL_MODID} is present in the loading mod list. */
    public static boolean isOverhaulLoaded() {
        // Before FML builds the mod list this is null, so Overhaul counts as absent and resolution
        // picks "dmzr".
        if (LoadingModList.get() != null) {
            return LoadingModList.get()
                    .getModFileById(OVERHAUL_MODID) != null;
        }
        return false;
    }

    /**
     * True if this feature runs ours ("dmzr"); "overhaul" means Overhaul's version runs and
     * ours is suppressed. An unknown key defaults to ours.
     */
    public static boolean isEnabled(String key) {
        return STATES.getOrDefault(key, State.DMZR) == State.DMZR;
    }

    /** All feature keys, in declaration order. */
    public static List<String> allKeys() {
        // An unmodifiable list, so callers can't reorder or extend the key set.
        return List.of(KNOWN_KEYS);
    }

    /** Current state token, {@code "overhaul"} or {@code "dmzr"}, of a feature. */
    public static String getState(String key) {
        return STATES.getOrDefault(key, State.DMZR).write();
    }

    /**
     * Applies a state in memory and rewrites {@code compat_config.json} to match, so the choice
     * sticks across restarts. A failed write is logged and the in-memory state is kept.
     *
     * @return {@code false} for an unknown feature or state value, otherwise {@code true}
     */
    public static boolean setAndSave(String key, String value) {
        // Before load() has run, STATES is empty and every key is rejected.
        if (!STATES.containsKey(key)) return false;
        State parsed = State.parse(value);
        if (parsed == null) return false;
        STATES.put(key, parsed);
        try {
            JsonObject root = new JsonObject();
            for (String k : KNOWN_KEYS) {
                // The whole file is rebuilt from memory, so hand edits made since load are
                // overwritten.
                root.addProperty(k, STATES.getOrDefault(k, State.DMZR).write());
            }
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {
            DalvoVoExperience.LOGGER.error("Failed to persist compat_config.json after menu edit", e);
        }
        // Reports true even when the write failed, since the in-memory state did change.
        return true;
    }

    /**
     * Applies a state in memory only, without touching disk. No-op for an unknown feature or
     * state value.
     */
    public static void setLocal(String key, String value) {
        if (!STATES.containsKey(key)) return;
        State parsed = State.parse(value);
        if (parsed == null) return;
        STATES.put(key, parsed);
    }

    private static String describeStates() {
        StringBuilder sb = new StringBuilder();
        for (String key : KNOWN_KEYS) {
            // Relies on every known key having been stored, which load's loop guarantees before
            // this call.
            sb.append(key).append('=').append(STATES.get(key).write()).append(' ');
        }
        return sb.toString().trim();
    }

    private DMZCompatConfig() {}
}
