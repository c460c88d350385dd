// Stand-in for Blaze3D's PoseStack: a stack of translations and scales applied to what is drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {

    /** x, y, z offset and x, y scale of one pose. */
    private record Pose(double x, double y, double z, float scaleX, float scaleY) {
    }

    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(0, 0, 0, 1, 1));
    }

    public void m_85836_() {
        poses.push(poses.peek());
    }

    public void m_85849_() {
        if (poses.size() == 1) {
            throw new IllegalStateException("Pose stack popped past its base");
        }
        poses.pop();
    }

    public void m_85837_(double x, double y, double z) {
        Pose pose = poses.pop();
        poses.push(new Pose(pose.x + x * pose.scaleX, pose.y + y * pose.scaleY, pose.z + z, pose.scaleX, pose.scaleY));
    }

    public void m_85841_(float x, float y, float z) {
        Pose pose = poses.pop();
        poses.push(new Pose(pose.x, pose.y, pose.z, pose.scaleX * x, pose.scaleY * y));
    }

    /** Where a point drawn at (x, y) lands on the screen under the current pose. */
    public double[] apply(double x, double y) {
        Pose pose = poses.peek();
        return new double[]{pose.x + x * pose.scaleX, pose.y + y * pose.scaleY};
    }

    public int depth() {
        return poses.size();
    }
}
