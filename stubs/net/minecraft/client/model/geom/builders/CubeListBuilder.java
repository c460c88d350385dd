// Stand-in for Minecraft's CubeListBuilder: the boxes of one model part, each with its texture offset.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {

    /** One box: its texture offset, origin, size and growth. */
    public record Cube(int u, int v, float x, float y, float z, float width, float height, float depth, CubeDeformation grow) {

        @Override
        public String toString() {
            return "box " + width + "x" + height + "x" + depth + " grown " + grow.grow() + " at uv " + u + "," + v;
        }
    }

    final List<Cube> cubes = new ArrayList<>();
    private int u;
    private int v;

    /** create */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs */
    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /** addBox, grown by the deformation */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth, CubeDeformation grow) {
        cubes.add(new Cube(u, v, x, y, z, width, height, depth, grow));
        return this;
    }
}
