// Stand-in for the game's start: a pig with an EMF model, captured, replayed and drawn as a quad once each.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.leo.sableplayerragdoll.mob.block.entity.MobRagdollPartBlockEntity;
import dev.leo.sableplayerragdoll.mob.client.MobRagdollClientExtractor;
import dev.leo.sableplayerragdoll.mob.client.MobRagdollPartBlockEntityRenderer;
import dev.leo.sableplayerragdoll.mob.client.MobRagdollQuadRenderer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PigModel;
import net.minecraft.client.model.geom.ModelPart.Cube;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;

import traben.entity_model_features.EMFManager;
import traben.entity_model_features.models.parts.EMFModelPartRoot;
import traben.entity_model_features.models.parts.EMFModelPartWithState;
import traben.entity_model_features.models.parts.EMFModelPartWithState.EMFModelState;

public class Main {
    public static final ResourceLocation PIG = ResourceLocation.fromNamespaceAndPath("minecraft",
            "textures/entity/pig/pig.png");

    /**
     * Ignores its arguments; Minecraft's Main parses them as launch options and starts the client.
     */
    public static void main(String[] args) {
        LivingEntityRenderer<Pig, PigModel<Pig>> renderer = setUpPig();
        PigModel<Pig> live = renderer.getModel();
        RenderLayer<Pig, PigModel<Pig>> layer = renderer.layers.get(0);
        PigModel<Pig> liveLayerModel = layer.model;
        Pig pig = new Pig();
        MobRagdollClientExtractor.extractAndSend(pig);
        System.out.println("Capture sent (EMF's head starts at -0.25 0.3125 -0.9375): " + MobRagdollClientExtractor.sent);
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        MobRagdollPartBlockEntity part = new MobRagdollPartBlockEntity(pig, PIG);
        System.out.println("Replay drew: "
                + new MobRagdollPartBlockEntityRenderer().renderReplay(part, 0, new PoseStack(), buffers, 0));
        MobRagdollQuadRenderer.render(part, new PoseStack(), buffers, 0);
        buffers.drawn.forEach(System.out::println);
        System.out.println("Live models back: " + (renderer.getModel() == live
                && layer.model == liveLayerModel) + "; live root at y " + live.emf$getEMFRootModel().y);
    }

    /**
     * Minecraft's Main has no such method. It builds a renderer whose body and single layer each
     * get their own EMF pig model, and registers it under Pig.class.
     */
    public static LivingEntityRenderer<Pig, PigModel<Pig>> setUpPig() {
        LivingEntityRenderer<Pig, PigModel<Pig>> renderer = new LivingEntityRenderer<>(emfPig());
        renderer.layers.add(new RenderLayer<>(emfPig()));
        Minecraft.getInstance().renderers.put(Pig.class, renderer);
        return renderer;
    }

    private static PigModel<Pig> emfPig() {
        // EMF moved and reshaped the head; variant 0 keeps its vanilla pose and cube.
        EMFModelPartWithState head = new EMFModelPartWithState(List.of(new Cube(-4, -5, -8, 4, 4, 0)), Map.of());
        head.loadPose(new PartPose(0, 10, -7));
        head.allKnownStateVariants.put(0, new EMFModelState(new PartPose(0, 12, -6), List.of(new Cube(-4, -4, -8, 4, 4, 0)),
                Map.of(), 1, 1, 1, true, false));
        EMFModelPartRoot root = new EMFModelPartRoot(List.of(), Map.of("head", head));
        root.allKnownStateVariants.put(0, new EMFModelState(root.getInitialPose(), List.of(), Map.of("head", head), 1, 1,
                1, true, false));
        EMFManager.lastCreatedRootModelPart = root;
        return new PigModel<>(root);
    }
}
