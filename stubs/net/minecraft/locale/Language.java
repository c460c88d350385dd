// Stand-in for Minecraft's client language: en_us translations read from assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {

    private static Map<String, String> table;

    private Language() {
    }

    /** The en_us text of the key, or null when no lang file has it. */
    public static synchronized String get(String key) {
        // Only en_us of three fixed namespaces, read once; the game loads the chosen language from
        // all resource packs.
        if (table == null) {
            table = new HashMap<>();
            for (String namespace : new String[]{"dalvovo", "dragonminez", "minecraft"}) {
                try {
                    ClassLoader loader = Language.class.getClassLoader();
                    Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (InputStreamReader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read the lang file of " + namespace, e);
                }
            }
        }
        return table.get(key);
    }
}
