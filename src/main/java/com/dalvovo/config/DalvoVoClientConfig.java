/*
 * Loads five client-side toggles from a JSON file into public static fields that other code reads
 * directly. When the file is missing, it writes one from the current field values and returns
 * without parsing. Otherwise each key present overwrites its field, and each absent key is added
 * to the parsed tree from the field's current value. The file is rewritten only if a key was
 * added.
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

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client-side settings. Persisted to
 * {@code DMZ Realistic Experience (Fixes)/client_config.json} in the config directory.
 * Missing fields are added with their defaults.
 */
public final class DalvoVoClientConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class initializes, in the same folder the compat config uses.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
            .resolve("DMZ Realistic Experience (Fixes)")
            .resolve("client_config.json");

    /** Shader-compat mode for the ki-sense heat-haze rendering. Off by default. */
    public static boolean kiSenseShaderCompatMode = false;

    /** Whether the ki-sense battle power overflow fix is enabled on this client. */
    public static boolean kiSenseBpOverflowFixEnabled = true;

    /** Whether extended number abbreviation is enabled. */
    public static boolean extendedNumberAbbreviationEnabled = true;

    /** Whether the raised weight input length is enabled. */
    public static boolean weightInputLengthRaiseEnabled = true;

    /** Whether the instant transmission menu fix is enabled. */
    public static boolean instantTransmissionMenuEnabled = true;

    /** Reads (creating with defaults if absent) client_config.json. Safe to call multiple times. */
    public static void load() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // On a first run the fields keep their declared values, so nothing needs to be read
            // back.
            if (!Files.exists(CONFIG_PATH)) {
                writeDefaults();
                DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Created default client config at {}",
                        CONFIG_PATH);
                return;
            }
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                // Gson returns null for an empty file; an empty object then makes every key count
                // as missing, so the whole set is written back.
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                if (root == null) root = new JsonObject();
                boolean needsPatch = false;
                if (root.has("kiSenseShaderCompatMode")) {
                    // A null, array or object value throws here. That skips every later key and
                    // jumps to the catch.
                    kiSenseShaderCompatMode = root.get("kiSenseShaderCompatMode").getAsBoolean();
                } else {
                    root.addProperty("kiSenseShaderCompatMode", false);
                    needsPatch = true;
                }
                if (root.has("kiSenseBpOverflowFixEnabled")) {
                    kiSenseBpOverflowFixEnabled = root.get("kiSenseBpOverflowFixEnabled").getAsBoolean();
                } else {
                    // This writes the field's current value, which is the declared default on the
                    // first load but may be a value read by an earlier load.
                    root.addProperty("kiSenseBpOverflowFixEnabled", kiSenseBpOverflowFixEnabled);
                    needsPatch = true;
                }
                if (root.has("extendedNumberAbbreviationEnabled")) {
                    extendedNumberAbbreviationEnabled = root.get("extendedNumberAbbreviationEnabled").getAsBoolean();
                } else {
                    root.addProperty("extendedNumberAbbreviationEnabled", extendedNumberAbbreviationEnabled);
                    needsPatch = true;
                }
                if (root.has("weightInputLengthRaiseEnabled")) {
                    weightInputLengthRaiseEnabled = root.get("weightInputLengthRaiseEnabled").getAsBoolean();
                } else {
                    root.addProperty("weightInputLengthRaiseEnabled", weightInputLengthRaiseEnabled);
                    needsPatch = true;
                }
                if (root.has("instantTransmissionMenuEnabled")) {
                    instantTransmissionMenuEnabled = root.get("instantTransmissionMenuEnabled").getAsBoolean();
                } else {
                    root.addProperty("instantTransmissionMenuEnabled", instantTransmissionMenuEnabled);
                    needsPatch = true;
                }
                // The parsed tree is written as it was read plus the added keys, so unknown keys
                // already in the file survive the rewrite.
                if (needsPatch) {
                    writeBack(root);
                    DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Added missing field(s) to client_config.json");
                }
                DalvoVoExperience.LOGGER.info(
                        "[DalvoVoExperience] Client config loaded: kiSenseShaderCompatMode={}, kiSenseBpOverflowFixEnabled={}, extendedNumberAbbreviationEnabled={}, weightInputLengthRaiseEnabled={}, instantTransmissionMenuEnabled={}",
                        kiSenseShaderCompatMode, kiSenseBpOverflowFixEnabled, extendedNumberAbbreviationEnabled,
                        weightInputLengthRaiseEnabled, instantTransmissionMenuEnabled);
            }
        } catch (Exception e) {
            // Fields assigned before the failure keep their new values; the rest keep whatever
            // they held before this call.
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Failed to load client config, using defaults: {}", e.getMessage());
        }
    }

    /**
     * The keys and values here must match the ones load checks, or the next load will patch the
     * file again.
     */
    private static void writeDefaults() throws Exception {
        JsonObject root = new JsonObject();
        root.addProperty("kiSenseShaderCompatMode", false);
        root.addProperty("kiSenseBpOverflowFixEnabled", kiSenseBpOverflowFixEnabled);
        root.addProperty("extendedNumberAbbreviationEnabled", extendedNumberAbbreviationEnabled);
        root.addProperty("weightInputLengthRaiseEnabled", weightInputLengthRaiseEnabled);
        root.addProperty("instantTransmissionMenuEnabled", instantTransmissionMenuEnabled);
        writeBack(root);
    }

    /**
     * Files.newBufferedWriter truncates an existing file, so the tree passed in replaces the whole
     * file.
     */
    private static void writeBack(JsonObject root) throws Exception {
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private DalvoVoClientConfig() {}
}
