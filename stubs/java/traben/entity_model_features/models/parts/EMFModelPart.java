// Stand-in for EMF's EMFModelPart: its own render adds an emissive pass.
package traben.entity_model_features.models.parts;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

public class EMFModelPart extends ModelPart {
    public EMFModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        super(cubes, children);
    }

    @Override
    public void render(PoseStack stack, VertexConsumer consumer, int light, int overlay, int color) {
        renderLikeVanilla(stack, consumer, light, overlay, color);
        renderLikeVanilla(stack, consumer, 0xF000F0, overlay, color);
    }

    public void renderLikeVanilla(PoseStack stack, VertexConsumer consumer, int light, int overlay, int color) {
        super.render(stack, consumer, light, overlay, color);
    }
}
