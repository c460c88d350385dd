package com.dalvovo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Scans DragonMineZ's own form config JSONs (forms/ + races/, recursively) and caches the
 * per-form stackedHealthDrainMultiplier value that this mod uses to compute the extra drain
 * from a stacked form.
 *
 * On load, any file that's missing the field is patched in place with the default value (1.0)
 * and written back to disk; a file that already has a value is left as-is.
 */
final class StackedDrainConfigLoader {

    /**
     * Key read from every form object in the scanned files, and written into any form object that
     * lacks it.
     */
    private static final String FIELD_NAME = "stackedHealthDrainMultiplier";
    /**
     * A multiplier of 1.0 or less adds no extra drain, so a patched-in default changes nothing
     * until someone edits it.
     */
    private static final double DEFAULT_MULTIPLIER = 1.0;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().setLenient().create();

    private StackedDrainConfigLoader() {}

    /**
     * Rebuilds {@code [group_name -> {form_name -> multiplier}]} from the DragonMineZ config folder
     * and sends the result to every connected player.
     */
    static void loadAll() {
        // Cleared before rescanning so that groups whose files were removed, or no longer parse,
        // don't keep stale values.
        StackedHealthDrainHandler.STACKED_MULTIPLIERS.clear();

        Path dmzConfigDir = FMLPaths.CONFIGDIR.get().resolve("dragonminez");
        List<Path> jsonFiles = new ArrayList<>();
        // forms/ is collected before races/. If two files share a groupName, the file scanned
        // later replaces the earlier map.
        collectJson(dmzConfigDir.resolve("forms"), jsonFiles);
        collectJson(dmzConfigDir.resolve("races"), jsonFiles);

        int loadedGroups = 0;
        for (Path file : jsonFiles) {
            if (loadFile(file)) loadedGroups++;
        }

        DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Loaded stackedHealthDrainMultiplier data for {} form group file(s).", loadedGroups);
        broadcastToAllPlayers();
    }

    /** Sends the loaded multipliers to all players; does nothing when no server is running. */
    private static void broadcastToAllPlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        NetworkHandler.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new SyncStackedDrainS2C(StackedHealthDrainHandler.STACKED_MULTIPLIERS)
        );
    }

    private static void collectJson(Path dir, List<Path> out) {
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> stream = Files.walk(dir)) {
            // Files.walk also descends into subdirectories, and files are matched on the path
            // suffix only.
            stream.filter(p -> p.toString().endsWith(".json")).forEach(out::add);
        } catch (IOException | UncheckedIOException e) {
            // If the walk fails partway, files already added to the list are still loaded.
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Failed to scan {}: {}", dir, e.getMessage());
        }
    }

    /** Returns {@code true} if this file was a valid form group file that got cached. */
    private static boolean loadFile(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // A file without both keys is not treated as a form group file, so it is skipped and
            // left untouched.
            if (root == null || !root.has("groupName") || !root.has("forms")) return false;

            String group = root.get("groupName").getAsString();
            JsonObject forms = root.getAsJsonObject("forms");

            Map<String, Double> tierMap = new HashMap<>();
            boolean fileNeedsPatch = false;

            for (String formName : forms.keySet()) {
                JsonObject formObj = forms.getAsJsonObject(formName);
                if (formObj == null) continue;

                if (!formObj.has(FIELD_NAME)) {
                    formObj.addProperty(FIELD_NAME, DEFAULT_MULTIPLIER);
                    fileNeedsPatch = true;
                }
                // A non-numeric value throws here. The catch below then skips the whole file, and
                // its group stays uncached because the put only happens after the loop.
                tierMap.put(formName, formObj.get(FIELD_NAME).getAsDouble());
            }

            // The values are cached before the write-back, so a failed write doesn't lose them for
            // this session.
            StackedHealthDrainHandler.STACKED_MULTIPLIERS.put(group, tierMap);

            if (fileNeedsPatch) {
                writeBack(file, root);
                DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Added missing {} field(s) to {}", FIELD_NAME, file);
            }
            return true;
        } catch (Exception e) {
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Skipped {} ({})", file, e.getMessage());
            return false;
        }
    }

    /**
     * The whole file is rewritten with pretty printing, so its original formatting is not kept.
     */
    private static void writeBack(Path file, JsonObject root) {
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Could not write patched config back to {} ({}). "
                            + "The field will still work in memory this session, but won't persist to disk until the file is writable.",
                    file, e.getMessage());
        }
    }
}
