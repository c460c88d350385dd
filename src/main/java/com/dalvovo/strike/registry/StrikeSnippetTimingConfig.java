/*
 * Keeps per-snippet hit and clip-end tick values that can be edited in a JSON file under the Forge
 * config directory. loadAll clears the in-memory map and reads the file. It fills any registry
 * snippet, or the shared combo KI finisher key, that is missing from the file with defaults, and
 * rewrites the file when anything was missing or unreadable. hitTick and clipEndTick then read
 * that map, falling back to the descriptor's own values, or to fixed defaults for combo KI
 * finishers, so lookups made before loadAll return those fallbacks.
 */
package com.dalvovo.strike.registry;

import com.dalvovo.DalvoVoExperience;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraftforge.fml.loading.FMLPaths;

public final class StrikeSnippetTimingConfig {

    /**
     * One tick pair, as stored both in the file and in OVERRIDES.
     */
    private record Entry(int hitTick, int clipEndTick) {}

    private static final String COMBO_KI_FINISHER_KEY = "__combo_ki_finisher__";
    private static final int    COMBO_KI_FINISHER_DEFAULT_HIT_TICK = 20;
    private static final int    COMBO_KI_FINISHER_DEFAULT_CLIP_END_TICK = 25;

    /**
     * Lenient parsing accepts looser JSON than the strict standard, and pretty printing keeps the
     * written file readable for hand edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().setLenient().create();
    /**
     * Filled only by loadAll; until then every lookup falls back to defaults.
     */
    private static final Map<String, Entry> OVERRIDES = new HashMap<>();

    private StrikeSnippetTimingConfig() {}

    public static int hitTick(StrikeComponentDescriptor d) {
        // All combo KI finishers share a single config entry.
        if (d.getMechanism() == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_FINISHER) {
            Entry shared = OVERRIDES.get(COMBO_KI_FINISHER_KEY);
            return shared != null ? shared.hitTick() : COMBO_KI_FINISHER_DEFAULT_HIT_TICK;
        }
        Entry e = OVERRIDES.get(d.getAnimationId());
        // loadAll seeds every registry animation id, so a miss here happens only before loading or
        // for a descriptor not in the registry.
        return e != null ? e.hitTick() : d.getHitTick();
    }

    public static int clipEndTick(StrikeComponentDescriptor d) {
        if (d.getMechanism() == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_FINISHER) {
            Entry shared = OVERRIDES.get(COMBO_KI_FINISHER_KEY);
            return shared != null ? shared.clipEndTick() : COMBO_KI_FINISHER_DEFAULT_CLIP_END_TICK;
        }
        Entry e = OVERRIDES.get(d.getAnimationId());
        return e != null ? e.clipEndTick() : d.getClipEndTick();
    }

    public static void loadAll() { loadAll(false); }

    public static void loadAll(boolean quiet) {
        // Cleared first, so a reload reflects only the current file and the defaults.
        OVERRIDES.clear();

        Path file = FMLPaths.CONFIGDIR.get()
            .resolve("DMZ Realistic Experience (Fixes)")
            .resolve("strike_snippet_timing.json");

        Map<String, Entry> onDisk = readExisting(file);
        // Null means the file is missing or unreadable as a whole, which forces a rewrite from
        // defaults.
        boolean needsWrite = onDisk == null;

        // TreeMap sorts the keys, so the written file lists snippets alphabetically. Only registry
        // ids and the shared key are copied, so any other key in the file is ignored and is
        // dropped whenever the file is rewritten.
        Map<String, Entry> merged = new TreeMap<>();
        for (StrikeComponentDescriptor d : StrikeComponentRegistry.ENTRIES) {
            Entry existing = onDisk != null ? onDisk.get(d.getAnimationId()) : null;
            if (existing != null) {
                merged.put(d.getAnimationId(), existing);
            } else {
                // Example: if the file lacks skp.meteor_hit1, that descriptor's own tick values
                // are used and the file is rewritten to include them.
                merged.put(d.getAnimationId(), new Entry(d.getHitTick(), d.getClipEndTick()));
                needsWrite = true;
            }
        }
        // Ensure the shared COMBO_KI_FINISHER timing entry exists.
        Entry existingFinisher = onDisk != null ? onDisk.get(COMBO_KI_FINISHER_KEY) : null;
        if (existingFinisher != null) {
            merged.put(COMBO_KI_FINISHER_KEY, existingFinisher);
        } else {
            merged.put(COMBO_KI_FINISHER_KEY, new Entry(COMBO_KI_FINISHER_DEFAULT_HIT_TICK, COMBO_KI_FINISHER_DEFAULT_CLIP_END_TICK));
            needsWrite = true;
        }

        // Filled from the merged map, so OVERRIDES holds exactly the entries that are written to
        // disk.
        OVERRIDES.putAll(merged);

        // A complete existing file is left untouched.
        if (needsWrite) writeFile(file, merged);

        if (!quiet) {
            DalvoVoExperience.LOGGER.info(
                "[DalvoVoExperience] Loaded strike snippet hit timing for {} snippet(s) from {}.",
                merged.size(), file);
        }
    }

    /**
     * Returns null for a missing file, empty content, or any failure while reading or parsing the
     * whole file. A single entry that lacks either tick key or fails to convert is skipped, so
     * loadAll treats it as missing and refills it.
     */
    private static Map<String, Entry> readExisting(Path file) {
        if (!Files.isRegularFile(file)) return null;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // Gson returns null for an empty document.
            if (root == null) return null;
            Map<String, Entry> out = new HashMap<>();
            for (String animationId : root.keySet()) {
                try {
                    // getAsJsonObject throws when the value is not an object and getAsInt throws
                    // on non-numeric values; the catch below limits the damage to this entry.
                    JsonObject o = root.getAsJsonObject(animationId);
                    if (o == null || !o.has("hitTick") || !o.has("clipEndTick")) continue;
                    out.put(animationId, new Entry(o.get("hitTick").getAsInt(), o.get("clipEndTick").getAsInt()));
                } catch (Exception entryErr) {
                    // Skip this entry; a malformed entry must not poison the rest of the file.
                }
            }
            return out;
        } catch (Exception e) {
            DalvoVoExperience.LOGGER.warn(
                "[DalvoVoExperience] Could not read {} ({}) - regenerating from defaults.", file, e.getMessage());
            return null;
        }
    }

    /**
     * A write failure is logged rather than thrown, so loadAll still finishes with OVERRIDES
     * filled.
     */
    private static void writeFile(Path file, Map<String, Entry> entries) {
        try {
            // Creates the config subfolder on first run.
            Files.createDirectories(file.getParent());
            JsonObject root = new JsonObject();
            for (Map.Entry<String, Entry> e : entries.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("hitTick", e.getValue().hitTick());
                o.addProperty("clipEndTick", e.getValue().clipEndTick());
                root.add(e.getKey(), o);
            }
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException | JsonIOException e) {
            DalvoVoExperience.LOGGER.warn(
                "[DalvoVoExperience] Could not write {} ({}). Timing overrides will still work in memory " +
                "this session, using registry defaults for any missing entry, but won't persist to disk " +
                "until the file is writable.", file, e.getMessage());
        }
    }
}
