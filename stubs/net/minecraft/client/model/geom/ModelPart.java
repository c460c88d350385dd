// Stand-in for Minecraft's ModelPart: a baked part with its boxes and children; drawing it hands each box to the
// buffer as a shape.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.builders.CubeListBuilder;

public final class ModelPart {

    private final String name;
    private final List<CubeListBuilder.Cube> cubes;
    private final PartPose pose;
    private final Map<String, ModelPart> children;

    public ModelPart(String name, List<CubeListBuilder.Cube> cubes, PartPose pose, Map<String, ModelPart> children) {
        this.name = name;
        this.cubes = List.copyOf(cubes);
        this.pose = pose;
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
    }

    /** render, tinted by the colour */
    public void m_104306_(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        pose.m_85836_();
        // Minecraft divides this offset by 16 and applies the pose's rotations; here the offset is
        // used unscaled and the rotations are ignored.
        pose.m_85837_(this.pose.x(), this.pose.y(), this.pose.z());
        for (CubeListBuilder.Cube cube : cubes) {
            buffer.shape(name + " " + cube, List.of());
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(pose, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        pose.m_85849_();
    }
}
