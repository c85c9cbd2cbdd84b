// Stand-in for EMF's EMFManager: the root part EMF made last.
package traben.entity_model_features;

import traben.entity_model_features.models.parts.EMFModelPartRoot;

public class EMFManager {
    public static EMFModelPartRoot lastCreatedRootModelPart;
}
