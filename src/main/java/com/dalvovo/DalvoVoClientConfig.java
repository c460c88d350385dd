/*
 * Keeps one client-side boolean in a JSON file under the Forge config directory. load either
 * writes a fresh default file or reads the existing one and patches in an absent key.
 * writeDefaults and writeBack both serialize a JsonObject through the shared pretty-printing Gson.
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

/**
 * Client-only counterpart to {@link DalvoVoConfig}, stored in its own
 * <code>client_config.json</code> next to the main config file. Missing fields
 * are added with their defaults on load.
 */
public final class DalvoVoClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
            .resolve("DMZ Realistic Experience (Fixes)")
            .resolve("client_config.json");

    /**
     * Shader compatibility switch for the KiSense rendering; off by default.
     */
    public static boolean kiSenseShaderCompatMode = false;

    public static void load() {
        try {
            // Creates the folder first so both the read and the first-run write have a parent
            // directory.
            Files.createDirectories(CONFIG_PATH.getParent());
            if (!Files.exists(CONFIG_PATH)) {
                writeDefaults();
                DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Created default client config at {}", CONFIG_PATH);
                // On first run nothing is read, so the field keeps its current value.
                return;
            }
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                // Gson yields null for an empty file; an empty object lets the missing-key branch
                // fill the file and rewrite it.
                if (root == null) {
                    root = new JsonObject();
                }

                boolean needsPatch = false;

                if (root.has("kiSenseShaderCompatMode")) {
                    kiSenseShaderCompatMode = root.get("kiSenseShaderCompatMode").getAsBoolean();
                } else {
                    // A missing key leaves the field unchanged, records false in the file and
                    // triggers one rewrite below.
                    root.addProperty("kiSenseShaderCompatMode", false);
                    needsPatch = true;
                }

                if (needsPatch) {
                    writeBack(root);
                    DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Added missing field(s) to client_config.json");
                }

                DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Client config loaded: kiSenseShaderCompatMode={}",
                        kiSenseShaderCompatMode);
            }
        } catch (Exception e) {
            // Any failure, such as an I/O error, malformed JSON or a value that cannot be read as
            // a boolean, is logged and swallowed, leaving the field as it was.
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Failed to load client config, using defaults: {}", e.getMessage());
        }
    }

    private static void writeDefaults() throws Exception {
        JsonObject root = new JsonObject();
        root.addProperty("kiSenseShaderCompatMode", false);
        writeBack(root);
    }

    private static void writeBack(JsonObject root) throws Exception {
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    private DalvoVoClientConfig() {}
}
