// Stand-in for DMZ's TransformationPostShaderManager: the outline post-shader of transformed players. Each client tick
// updateTrackedPlayers keeps, while DMZ's outline setting is on, the outline each player of the client's world draws:
// its stack form's, else its form's (when that form's outline is on); the shader pass draws those.
package com.dragonminez.client.render.shader;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Character;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class TransformationPostShaderManager {

    /** One player's outline: its two colours ("#RRGGBB") and thickness. */
    public record ResolvedShaderConfig(String primaryColor, String secondaryColor, double thickness) {
    }

    /** DMZ's client setting for the transformation outlines, boxed as its config keeps it. */
    public static Boolean outlinesEnabled = Boolean.TRUE;

    private static final Map<UUID, ResolvedShaderConfig> TRACKED = new HashMap<>();

    private TransformationPostShaderManager() {
    }

    public static void updateTrackedPlayers(Minecraft minecraft) {
        TRACKED.clear();
        Boolean enabled = outlinesEnabled;
        if (minecraft.f_91073_ == null || !enabled) {
            return;
        }
        for (Player player : minecraft.f_91073_.m_6907_()) {
            ResolvedShaderConfig config = resolveActiveShaderConfig(player);
            if (config != null) {
                TRACKED.put(player.m_20148_(), config);
            }
        }
    }

    /** The outline the player draws, as of the last update; null for none. */
    public static ResolvedShaderConfig getTrackedConfig(UUID playerId) {
        return TRACKED.get(playerId);
    }

    private static ResolvedShaderConfig resolveActiveShaderConfig(Player player) {
        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
        if (stats == null) {
            return null;
        }
        Character character = stats.getCharacter();
        ResolvedShaderConfig stack = outlineOf(character.getActiveStackFormData());
        return stack != null ? stack : outlineOf(character.getActiveFormData());
    }

    private static ResolvedShaderConfig outlineOf(FormConfig.FormData form) {
        FormConfig.FormData.OutlineShaderConfig outline = form == null ? null : form.getOutlineShader();
        if (outline == null || !Boolean.TRUE.equals(outline.getEnabled())) {
            return null;
        }
        double thickness = outline.getOutlineThickness() == null ? 1.0 : outline.getOutlineThickness();
        return new ResolvedShaderConfig(outline.getPrimaryColor(), outline.getSecondaryColor(), thickness);
    }
}
