// Stand-in for the ragdoll mod's quad renderer: one flat quad.
package dev.leo.sableplayerragdoll.mob.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.leo.sableplayerragdoll.mob.block.entity.MobRagdollPartBlockEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;

public class MobRagdollQuadRenderer {
    public static void render(MobRagdollPartBlockEntity be, PoseStack poseStack, MultiBufferSource bufferSource,
                              int light) {
        new ModelPart.Cube(0, 0, 0, 16, 16, 0).compile(poseStack.last(), bufferSource.getBuffer(be.texture()));
    }
}
