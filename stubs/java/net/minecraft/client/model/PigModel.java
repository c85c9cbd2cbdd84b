// Stand-in for Minecraft's PigModel, with EMF's mixed-in link to the root EMF made last.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

import traben.entity_model_features.EMFManager;
import traben.entity_model_features.models.IEMFModel;
import traben.entity_model_features.models.parts.EMFModelPartRoot;

public class PigModel<T> extends EntityModel<T> implements IEMFModel {
    private final ModelPart root;
    private final EMFModelPartRoot emfRoot = EMFManager.lastCreatedRootModelPart;

    public PigModel(ModelPart root) {
        this.root = root;
    }

    @Override
    public void renderToBuffer(PoseStack stack, VertexConsumer consumer, int light, int overlay, int color) {
        // Draws the root tree directly, without the baby scaling that AgeableListModel gives
        // Minecraft's PigModel.
        root.render(stack, consumer, light, overlay, color);
    }

    @Override
    public boolean emf$isEMFModel() {
        return emfRoot != null;
    }

    @Override
    public EMFModelPartRoot emf$getEMFRootModel() {
        return emfRoot;
    }
}
