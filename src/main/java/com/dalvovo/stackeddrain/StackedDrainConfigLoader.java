package com.dalvovo.stackeddrain;

import com.dalvovo.DalvoVoExperience;
import com.dalvovo.network.NetworkHandler;
import com.dalvovo.stackeddrain.network.SyncStackedDrainS2C;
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
 * Scans dragonminez/forms/ and dragonminez/races/ for form group JSONs (files with
 * "groupName" and "forms") and stages each form's multiplier into
 * StackedHealthDrainHandler.STACKED_MULTIPLIERS.
 *
 * For every form entry it finds, it guarantees a "_stackedHealthDrainMultiplier" field
 * is present in the file on disk, adding it with a default of 1.0 when missing.
 * Existing user values are never overwritten. If the file can't be written back to disk,
 * the in-memory value still works for the current session, and that's logged.
 */
public final class StackedDrainConfigLoader {
   private static final String FIELD_NAME = "_stackedHealthDrainMultiplier";
   /** Older field name; migrated to FIELD_NAME and removed on load. */
   private static final String LEGACY_FIELD_NAME = "stackedHealthDrainMultiplier";
   private static final double DEFAULT_MULTIPLIER = 1.0;
   // lenient parsing accepts non-strict JSON
   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().setLenient().create();

   private StackedDrainConfigLoader() {}

   public static void loadAll() {
      // Cleared first so groups from deleted or now-invalid files do not linger. A group whose
      // file fails to load is simply absent, so its forms count as 1.0.
      StackedHealthDrainHandler.STACKED_MULTIPLIERS.clear();

      Path dmzConfigDir = FMLPaths.CONFIGDIR.get().resolve("dragonminez");
      List<Path> jsonFiles = new ArrayList<>();
      // Forms are read before races. If two files share a groupName, the later file's map replaces
      // the earlier one entirely.
      collectJson(dmzConfigDir.resolve("forms"), jsonFiles);
      collectJson(dmzConfigDir.resolve("races"), jsonFiles);

      int loadedGroups = 0;
      for (Path file : jsonFiles) {
         if (loadFile(file)) loadedGroups++;
      }
      DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Loaded stackedHealthDrainMultiplier data for {} form group file(s).", loadedGroups);

      // Runs even when nothing loaded, so clients then receive an empty map.
      broadcastToAllPlayers();
   }

   /** Pushes the currently loaded tier map to every connected player; does nothing when no server is running. */
   private static void broadcastToAllPlayers() {
      MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
      if (server == null) return;
      NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new SyncStackedDrainS2C(StackedHealthDrainHandler.STACKED_MULTIPLIERS));
   }

   private static void collectJson(Path dir, List<Path> out) {
      if (!Files.isDirectory(dir)) return;
      try (Stream<Path> stream = Files.walk(dir)) {
         // Files.walk recurses into subdirectories. The suffix match is case-sensitive, so ".JSON"
         // files are skipped.
         stream.filter(p -> p.toString().endsWith(".json")).forEach(out::add);
      } catch (IOException | UncheckedIOException e) {
         DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Failed to scan {}: {}", dir, e.getMessage());
      }
   }

   /** Returns true if the file loaded successfully. */
   private static boolean loadFile(Path file) {
      try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
         JsonObject root = GSON.fromJson(reader, JsonObject.class);
         // A file without both keys is not treated as a form group. It is skipped without logging
         // and never rewritten.
         if (root == null || !root.has("groupName") || !root.has("forms")) return false;

         String group = root.get("groupName").getAsString();
         JsonObject forms = root.getAsJsonObject("forms");
         Map<String, Double> tierMap = new HashMap<>();
         boolean fileNeedsPatch = false;

         for (String formName : forms.keySet()) {
            // A non-object form entry throws here. The catch below then skips the whole file, not
            // just that form.
            JsonObject formObj = forms.getAsJsonObject(formName);
            if (formObj == null) continue;

            // Ensure the new field is present on disk. Handles three cases:
            //   - New field already present: leave it exactly as the user set it
            //   - Only the legacy, un-prefixed field exists: migrate its value to the new field name
            //   - Neither exists: add the new field with the default
            // Any legacy un-prefixed field is removed in all cases so only the
            // new (renamed) knob appears going forward.
            if (!formObj.has(FIELD_NAME)) {
               if (formObj.has(LEGACY_FIELD_NAME)) {
                  // A non-numeric legacy value throws. The file is skipped before anything is
                  // written back.
                  formObj.addProperty(FIELD_NAME, formObj.get(LEGACY_FIELD_NAME).getAsDouble());
                  formObj.remove(LEGACY_FIELD_NAME);
               } else {
                  formObj.addProperty(FIELD_NAME, DEFAULT_MULTIPLIER);
               }
               fileNeedsPatch = true;
            } else if (formObj.has(LEGACY_FIELD_NAME)) {
               formObj.remove(LEGACY_FIELD_NAME);
               fileNeedsPatch = true;
            }

            // A non-numeric user value throws here as well, which skips the whole group.
            tierMap.put(formName, formObj.get(FIELD_NAME).getAsDouble());
         }
         // Staged before writeBack, so a failed write still leaves the values usable this session.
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

   private static void writeBack(Path file, JsonObject root) {
      // The whole file is rewritten pretty-printed. Any comments or non-strict syntax accepted by
      // lenient parsing are lost.
      try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
         GSON.toJson(root, writer);
      } catch (IOException e) {
         DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Could not write patched config back to {} ({}). The field will still work in memory this session, but won't persist to disk until the file is writable.", file, e.getMessage());
      }
   }
}
