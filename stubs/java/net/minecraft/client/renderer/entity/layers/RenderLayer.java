// Stand-in for Minecraft's RenderLayer, holding a model as the saddle layer does.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;

public class RenderLayer<T, M extends EntityModel<T>> {
    public M model;

    public RenderLayer(M model) {
        this.model = model;
    }
}
