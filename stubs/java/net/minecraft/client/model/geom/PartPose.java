// Stand-in for Minecraft's PartPose, without rotation.
package net.minecraft.client.model.geom;

public record PartPose(float x, float y, float z) {
}
