// Stand-in for DMZ's AuraRenderer: the layers a player's aura is drawn in, each an aura type, a layer id and an RGB
// colour (0-1); a plain aura is one white "default" layer.
package com.dragonminez.client.render.effects;

import com.dragonminez.common.stats.StatsData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

public final class AuraRenderer {

    private AuraRenderer() {
    }

    public static class AuraLayer {

        public final String type;
        public final int layerId;
        public float[] color;

        public AuraLayer(String type, int layerId, float[] color) {
            this.type = type;
            this.layerId = layerId;
            this.color = color;
        }
    }

    /** The player's aura layers, bottom first. */
    public static List<AuraLayer> getAuraLayers(Player player, StatsData stats, float partialTick) {
        List<AuraLayer> layers = new ArrayList<>();
        layers.add(new AuraLayer("default", 0, new float[]{1.0F, 1.0F, 1.0F}));
        return layers;
    }
}
