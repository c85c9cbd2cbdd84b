// Stand-in for Mojang's PoseStack: each pose an offset {x, y, z} and a scale {x, y, z}.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>(List.of(new float[] {0, 0, 0, 1, 1, 1}));

    public void pushPose() {
        poses.push(last().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public float[] last() {
        return poses.peek();
    }

    public void translate(float x, float y, float z) {
        float[] pose = last();
        pose[0] += x * pose[3];
        pose[1] += y * pose[4];
        pose[2] += z * pose[5];
    }

    public void scale(float x, float y, float z) {
        float[] pose = last();
        pose[3] *= x;
        pose[4] *= y;
        pose[5] *= z;
    }
}
