// Stand-in for EMF's EMFModelPartRoot: its animation steps move the live parts.
package traben.entity_model_features.models.parts;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

public class EMFModelPartRoot extends EMFModelPartWithState {
    public EMFModelPartRoot(List<Cube> cubes, Map<String, ModelPart> children) {
        super(cubes, children);
    }

    public void animate() {
        y -= 1;
    }

    public void animateNoPause() {
        y -= 1;
    }

    public void oneTimeRunnable() {
        y -= 1;
    }
}
