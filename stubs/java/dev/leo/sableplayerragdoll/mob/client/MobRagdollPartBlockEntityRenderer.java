// Stand-in for the ragdoll mod's replay renderer.
package dev.leo.sableplayerragdoll.mob.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.leo.sableplayerragdoll.mob.block.entity.MobRagdollPartBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

public class MobRagdollPartBlockEntityRenderer {
    public boolean renderReplay(MobRagdollPartBlockEntity be, float partialTick, PoseStack poseStack,
                                MultiBufferSource bufferSource, int light) {
        LivingEntityRenderer<?, ?> renderer = Minecraft.getInstance().renderers.get(be.mob().getClass());
        if (renderer == null) {
            return false;
        }
        renderer.getModel().renderToBuffer(poseStack, bufferSource.getBuffer(be.texture()), light, 0, -1);
        return true;
    }
}
