/*
 * Holds server-side settings as public static fields that other classes read directly, filled from
 * config.json under the Forge config directory. load reads each key in turn, adds any missing one
 * with its default, and rewrites the file once at the end if anything was added; writeDefaults
 * builds the complete file on first run. Each default appears three times, in the field
 * initializer, the missing-key branch and writeDefaults, and these must agree when a setting
 * changes or is added.
 */
package com.dalvovo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

public final class DalvoVoConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
            .resolve("DMZ Realistic Experience (Fixes)")
            .resolve("config.json");

    /**
     * Default false; DMZReloadHook sends it with the other five settings in SyncConfigS2C.
     */
    public static boolean enableSagaQuestPreviewBPFallback = false;

    /**
     * Opt-in switch for the custom battle power formula; off by default.
     */
    public static boolean enableCustomBattlePowerFormula = false;

    /**
     * Minimum KiSense and Instant Transmission skill levels for the Bring Target and Bring Group
     * modes. The radial menu unlocks a mode when both skill levels are greater than or equal to
     * these values, so with 5 and 6 a player with KiSense 5 and Instant Transmission 6 qualifies.
     */
    public static int bringTargetKiSenseLevel = 5;
    public static int bringTargetInstantTransmissionLevel = 6;
    public static int bringGroupKiSenseLevel = 10;
    public static int bringGroupInstantTransmissionLevel = 10;

    public static void load() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            if (!Files.exists(CONFIG_PATH)) {
                writeDefaults();
                DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Created default config at {}", CONFIG_PATH);
                // Returns before reading, so a first run leaves every field at its current value.
                return;
            }
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                if (root == null) {
                    root = new JsonObject();
                }

                // Collects missing keys so the file is written at most once per load, however many
                // defaults were added.
                boolean needsPatch = false;

                if (root.has("enableSagaQuestPreviewBPFallback")) {
                    enableSagaQuestPreviewBPFallback = root.get("enableSagaQuestPreviewBPFallback").getAsBoolean();
                } else {
                    root.addProperty("enableSagaQuestPreviewBPFallback", false);
                    needsPatch = true;
                }

                if (root.has("enableCustomBattlePowerFormula")) {
                    enableCustomBattlePowerFormula = root.get("enableCustomBattlePowerFormula").getAsBoolean();
                } else {
                    root.addProperty("enableCustomBattlePowerFormula", false);
                    needsPatch = true;
                }

                if (root.has("bringTargetKiSenseLevel")) {
                    // No range check is applied; a numeric value is converted to int, so 5.7
                    // becomes 5, and a string that is not an integer throws into the catch below.
                    bringTargetKiSenseLevel = root.get("bringTargetKiSenseLevel").getAsInt();
                } else {
                    root.addProperty("bringTargetKiSenseLevel", 5);
                    needsPatch = true;
                }

                if (root.has("bringTargetInstantTransmissionLevel")) {
                    bringTargetInstantTransmissionLevel = root.get("bringTargetInstantTransmissionLevel").getAsInt();
                } else {
                    root.addProperty("bringTargetInstantTransmissionLevel", 6);
                    needsPatch = true;
                }

                if (root.has("bringGroupKiSenseLevel")) {
                    bringGroupKiSenseLevel = root.get("bringGroupKiSenseLevel").getAsInt();
                } else {
                    root.addProperty("bringGroupKiSenseLevel", 10);
                    needsPatch = true;
                }

                if (root.has("bringGroupInstantTransmissionLevel")) {
                    bringGroupInstantTransmissionLevel = root.get("bringGroupInstantTransmissionLevel").getAsInt();
                } else {
                    root.addProperty("bringGroupInstantTransmissionLevel", 10);
                    needsPatch = true;
                }

                // root still holds every key the user set, so the rewrite keeps their values and
                // only adds the defaults.
                if (needsPatch) {
                    writeBack(root);
                    DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Added missing field(s) to config.json");
                }

                DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Config loaded: enableSagaQuestPreviewBPFallback={}, enableCustomBattlePowerFormula={}, bringTargetKiSenseLevel={}, bringTargetInstantTransmissionLevel={}, bringGroupKiSenseLevel={}, bringGroupInstantTransmissionLevel={}",
                        enableSagaQuestPreviewBPFallback, enableCustomBattlePowerFormula,
                        bringTargetKiSenseLevel, bringTargetInstantTransmissionLevel, bringGroupKiSenseLevel, bringGroupInstantTransmissionLevel);
            }
        } catch (Exception e) {
            // A failure part-way leaves fields read before the bad key with their new values and
            // later fields unchanged, and no file is rewritten.
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Failed to load config, using defaults: {}", e.getMessage());
        }
    }

    private static void writeDefaults() throws Exception {
        JsonObject root = new JsonObject();
        root.addProperty("enableSagaQuestPreviewBPFallback", false);
        root.addProperty("enableCustomBattlePowerFormula", false);
        root.addProperty("bringTargetKiSenseLevel", 5);
        root.addProperty("bringTargetInstantTransmissionLevel", 6);
        root.addProperty("bringGroupKiSenseLevel", 10);
        root.addProperty("bringGroupInstantTransmissionLevel", 10);
        writeBack(root);
    }

    private static void writeBack(JsonObject root) throws Exception {
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    private DalvoVoConfig() {}
}
