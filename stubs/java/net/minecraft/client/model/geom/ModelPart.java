// Stand-in for Minecraft's ModelPart: a tree of cubes, drawn at each part's current pose.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

public class ModelPart {
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = new PartPose(0, 0, 0);
    public float x;
    public float y;
    public float z;
    public float xScale = 1;
    public float yScale = 1;
    public float zScale = 1;
    public boolean visible = true;
    public boolean skipDraw;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public PartPose getInitialPose() {
        return initialPose;
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
    }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
    }

    public void render(PoseStack stack, VertexConsumer consumer, int light, int overlay, int color) {
        if (!visible) {
            return;
        }
        stack.pushPose();
        // No rotation, unlike Minecraft's translateAndRotate.
        stack.translate(x / 16, y / 16, z / 16);
        stack.scale(xScale, yScale, zScale);
        if (!skipDraw) {
            cubes.forEach(cube -> cube.compile(stack.last(), consumer));
        }
        children.values().forEach(child -> child.render(stack, consumer, light, overlay, color));
        stack.popPose();
    }

    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        public void compile(float[] pose, VertexConsumer consumer) {
            // Emits only two corner points; Minecraft's Cube emits four vertices per face, with UV
            // and normal.
            consumer.addVertex(pose[0] + minX / 16 * pose[3], pose[1] + minY / 16 * pose[4], pose[2] + minZ / 16 * pose[5]);
            consumer.addVertex(pose[0] + maxX / 16 * pose[3], pose[1] + maxY / 16 * pose[4], pose[2] + maxZ / 16 * pose[5]);
        }
    }
}
