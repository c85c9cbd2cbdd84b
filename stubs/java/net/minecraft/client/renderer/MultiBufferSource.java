// Stand-in for Minecraft's MultiBufferSource.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public interface MultiBufferSource {
    /**
     * Keyed by texture id; Minecraft's takes a RenderType.
     */
    VertexConsumer getBuffer(ResourceLocation texture);

    /** Records each vertex drawn, with its texture. */
    class BufferSource implements MultiBufferSource {
        public final List<String> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(ResourceLocation texture) {
            return (x, y, z) -> drawn.add(texture + " " + x + " " + y + " " + z);
        }
    }
}
