// Stand-in for GeckoLib 4's GeoModel: which model and texture an animatable uses, and the baked models, read from
// assets/<namespace>/<path> (.geo.json: bones with a name, parent, pivot, rotation in degrees and cubes) on the
// classpath; a missing model fails loudly.
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * GeckoLib's GeoModel also has an abstract getAnimationResource, which this stub lacks.
 */
public abstract class GeoModel<T extends GeoAnimatable> {

    private final Map<ResourceLocation, BakedGeoModel> baked = new HashMap<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    /** The model baked from that file, once; its bones keep their pose between renders. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // Parsed on first request and kept; GeckoLib's GeoModel looks the model up in
        // GeckoLibCache, filled on resource reload, and throws when it is absent.
        return baked.computeIfAbsent(location, this::load);
    }

    /** The model file's text, from the classpath. */
    protected String read(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing model " + location);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read model " + location, e);
        }
    }

    private BakedGeoModel load(ResourceLocation location) {
        try (Reader reader = new StringReader(read(location))) {
            JsonObject geometry = JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            Map<String, GeoBone> bones = new LinkedHashMap<>();
            List<GeoBone> top = new ArrayList<>();
            for (JsonElement element : geometry.getAsJsonArray("bones")) {
                JsonObject json = element.getAsJsonObject();
                // A bone listed before its parent finds no parent here and becomes top-level;
                // GeckoLib resolves parents by name whatever the order.
                GeoBone parent = json.has("parent") ? bones.get(json.get("parent").getAsString()) : null;
                int cubes = json.has("cubes") ? json.getAsJsonArray("cubes").size() : 0;
                GeoBone bone = new GeoBone(parent, json.get("name").getAsString(), cubes);
                float[] pivot = floats(json.getAsJsonArray("pivot"));
                bone.setPivotX(pivot[0]);
                bone.setPivotY(pivot[1]);
                bone.setPivotZ(pivot[2]);
                float[] rotation = floats(json.getAsJsonArray("rotation"));
                bone.setRotX((float) Math.toRadians(rotation[0]));
                bone.setRotY((float) Math.toRadians(rotation[1]));
                bone.setRotZ((float) Math.toRadians(rotation[2]));
                bones.put(bone.getName(), bone);
                if (parent == null) {
                    top.add(bone);
                }
            }
            return new BakedGeoModel(top);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read model " + location, e);
        }
    }

    private static float[] floats(JsonArray array) {
        float[] values = new float[3];
        for (int i = 0; array != null && i < 3; i++) {
            values[i] = array.get(i).getAsFloat();
        }
        return values;
    }
}
