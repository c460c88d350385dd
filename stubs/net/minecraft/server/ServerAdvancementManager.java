// Stand-in for Minecraft's ServerAdvancementManager: the advancements the server knows, read on first use from the
// mods' data/<namespace>/advancements/<path>.json on the classpath (only the criteria names and requirements).
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {

    private final Map<ResourceLocation, Optional<Advancement>> advancements = new HashMap<>();

    /** getAdvancement: null when no such advancement exists */
    public Advancement m_136041_(ResourceLocation id) {
        // Each id is looked up on first request and the result, found or not, is kept; the game
        // instead loads every advancement of the data packs at reload.
        return advancements.computeIfAbsent(id, ServerAdvancementManager::read).orElse(null);
    }

    /** Adds (or replaces) an advancement, as a data pack would. */
    public void add(Advancement advancement) {
        advancements.put(advancement.getId(), Optional.of(advancement));
    }

    private static Optional<Advancement> read(ResourceLocation id) {
        String resource = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ServerAdvancementManager.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                return Optional.empty();
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> criteria = new ArrayList<>(root.getAsJsonObject("criteria").keySet());
            if (!root.has("requirements")) {
                return Optional.of(new Advancement(id, criteria));
            }
            JsonArray groups = root.getAsJsonArray("requirements");
            String[][] requirements = new String[groups.size()][];
            for (int i = 0; i < groups.size(); i++) {
                JsonArray group = groups.get(i).getAsJsonArray();
                requirements[i] = new String[group.size()];
                int j = 0;
                for (JsonElement criterion : group) {
                    requirements[i][j++] = criterion.getAsString();
                }
            }
            return Optional.of(new Advancement(id, criteria, requirements));
        } catch (Exception e) {
            // A bad file throws here; the game logs a parsing error and skips that advancement.
            throw new IllegalStateException("Cannot read advancement " + resource, e);
        }
    }
}
