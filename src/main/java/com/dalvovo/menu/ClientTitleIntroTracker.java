/*
 * Keeps two client-side flags that record whether the toggles and compat introductions have been
 * shown, backed by a JSON file under the Forge config directory. Every public method first calls
 * ensureLoaded, which reads the file at most once per run. The mark methods then set their flag
 * and rewrite the whole file with both flags. Read and write failures are only logged, so a broken
 * file means both intros count as not yet seen.
 */
package com.dalvovo.menu;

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
 * Tracks whether the one-time title-screen toggles/compat introductions have already been shown,
 * stored in a client-local "client_intro.json" file. Loaded lazily on first access.
 */
public final class ClientTitleIntroTracker {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
            .resolve("DMZ Realistic Experience (Fixes)")
            .resolve("client_intro.json");

    private static boolean loaded = false;
    private static boolean hasSeenTogglesIntro = false;
    private static boolean hasSeenCompatIntro = false;

    private ClientTitleIntroTracker() {
    }

    public static boolean hasSeenTogglesIntro() {
        ensureLoaded();
        return hasSeenTogglesIntro;
    }

    public static boolean hasSeenCompatIntro() {
        ensureLoaded();
        return hasSeenCompatIntro;
    }

    public static void markTogglesIntroSeen() {
        // Loading first matters because persist writes both flags. Marking before the file was
        // read would overwrite a stored true for the other intro with false.
        ensureLoaded();
        hasSeenTogglesIntro = true;
        persist();
    }

    public static void markCompatIntroSeen() {
        ensureLoaded();
        hasSeenCompatIntro = true;
        persist();
    }

    private static void ensureLoaded() {
        if (loaded) return;
        // The flag is set before reading, so a missing or unreadable file is not retried on later
        // calls and both flags stay false for the session.
        loaded = true;
        try {
            // If the file does not exist yet, neither intro has been seen.
            if (!Files.exists(CONFIG_PATH)) return;
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                // Gson returns null for an empty file, which gives the same defaults as a missing
                // file.
                if (root == null) return;
                // Each key is read only if it is present, so a file that lacks one key leaves that
                // flag false.
                if (root.has("hasSeenTogglesIntro")) {
                    hasSeenTogglesIntro = root.get("hasSeenTogglesIntro").getAsBoolean();
                }
                if (root.has("hasSeenCompatIntro")) {
                    hasSeenCompatIntro = root.get("hasSeenCompatIntro").getAsBoolean();
                }
            }
        } catch (Exception e) {
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Failed to load client_intro.json, defaulting to not-yet-seen: {}", e.getMessage());
        }
    }

    private static void persist() {
        try {
            // The config subfolder may not exist on the first write, so it is created before the
            // file is opened.
            Files.createDirectories(CONFIG_PATH.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("hasSeenTogglesIntro", hasSeenTogglesIntro);
            root.addProperty("hasSeenCompatIntro", hasSeenCompatIntro);
            // Each call overwrites the whole file rather than updating one key.
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {
            DalvoVoExperience.LOGGER.error("Failed to persist client_intro.json", e);
        }
    }
}
