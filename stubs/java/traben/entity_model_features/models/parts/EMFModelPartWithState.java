// Stand-in for EMF's EMFModelPartWithState: variant 0 is the part before EMF.
package traben.entity_model_features.models.parts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class EMFModelPartWithState extends EMFModelPart {
    public final Map<Integer, EMFModelState> allKnownStateVariants = new HashMap<>();

    public EMFModelPartWithState(List<Cube> cubes, Map<String, ModelPart> children) {
        super(cubes, children);
    }

    public record EMFModelState(PartPose defaultTransform, List<Cube> cuboids, Map<String, ModelPart> variantChildren,
                                float xScale, float yScale, float zScale, boolean visible, boolean hidden) {
    }
}
