/*
 * While a MobScope is open on this thread, each EMF model part's render is replaced at its start
 * by renderLikeVanilla with the same arguments, and the original body is cancelled. Outside a
 * scope, EMF rendering is untouched.
 */
package compat.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import compat.MobScope;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "traben.entity_model_features.models.parts.EMFModelPart", remap = false)
public abstract class EmfPartMixin {
    @Shadow
    abstract void renderLikeVanilla(PoseStack stack, VertexConsumer consumer, int light, int overlay, int color);

    /**
     * Cancelling at HEAD means none of EMF's own render logic runs for that call.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void compat$vanilla(PoseStack stack, VertexConsumer consumer, int light, int overlay, int color,
                                CallbackInfo info) {
        if (MobScope.active()) {
            renderLikeVanilla(stack, consumer, light, overlay, color);
            info.cancel();
        }
    }
}
