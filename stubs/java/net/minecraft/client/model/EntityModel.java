// Stand-in for Minecraft's EntityModel.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * No setupAnim, unlike Minecraft's EntityModel.
 */
public abstract class EntityModel<T> {
    public abstract void renderToBuffer(PoseStack stack, VertexConsumer consumer, int light, int overlay, int color);
}
