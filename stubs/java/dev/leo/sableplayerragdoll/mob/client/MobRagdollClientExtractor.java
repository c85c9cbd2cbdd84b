// Stand-in for the ragdoll mod's extractor: sends the mob's model as drawn.
package dev.leo.sableplayerragdoll.mob.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

public class MobRagdollClientExtractor {
    public static List<String> sent = List.of();

    public static void extractAndSend(LivingEntity entity) {
        LivingEntityRenderer<?, ?> renderer = Minecraft.getInstance().renderers.get(entity.getClass());
        sent = new ArrayList<>();
        renderer.getModel().renderToBuffer(new PoseStack(), (x, y, z) -> sent.add(x + " " + y + " " + z), 0, 0, -1);
    }
}
