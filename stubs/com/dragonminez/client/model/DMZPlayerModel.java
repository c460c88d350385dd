// Stand-in for DMZ's DMZPlayerModel: the GeckoLib model of players. A named animation is looked up in its animation
// file, then in each fallback file in order (files read from the classpath; one that is missing holds nothing).
package com.dragonminez.client.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class DMZPlayerModel<T extends AbstractClientPlayer & GeoAnimatable> extends GeoModel<T> {

    private static final ResourceLocation MODEL = new ResourceLocation("dragonminez", "geo/entity/player.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation ANIMATIONS =
            new ResourceLocation("dragonminez", "animations/entity/player.animation.json");
    private static final ResourceLocation COMBAT_ANIMATIONS =
            new ResourceLocation("dragonminez", "animations/entity/player_combat.animation.json");

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return TEXTURE;
    }

    public ResourceLocation getAnimationResource(T animatable) {
        return ANIMATIONS;
    }

    /** The files searched, in order, for an animation the model's own file lacks. */
    public ResourceLocation[] getAnimationResourceFallbacks(T animatable) {
        return new ResourceLocation[]{COMBAT_ANIMATIONS};
    }

    /** The animation file the named animation is played from, or null when no file holds it. */
    public ResourceLocation findAnimationFile(T animatable, String name) {
        if (holds(getAnimationResource(animatable), name)) {
            return getAnimationResource(animatable);
        }
        for (ResourceLocation fallback : getAnimationResourceFallbacks(animatable)) {
            if (holds(fallback, name)) {
                return fallback;
            }
        }
        return null;
    }

    private static boolean holds(ResourceLocation file, String name) {
        String path = "assets/" + file.m_135827_() + "/" + file.m_135815_();
        try (InputStream in = DMZPlayerModel.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return false;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return json.has("animations") && json.getAsJsonObject("animations").has(name);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read animations " + file, e);
        }
    }
}
