// Stand-in for Mojang's VertexConsumer: vertex positions only.
package com.mojang.blaze3d.vertex;

/**
 * Returns nothing here; Minecraft's addVertex returns the consumer for chaining.
 */
public interface VertexConsumer {
    void addVertex(float x, float y, float z);
}
