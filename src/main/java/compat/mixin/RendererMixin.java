/*
 * Wraps the ragdoll part renderer's renderReplay in a MobScope, sends each model lookup in it
 * through MobScope.prepare, and maps each texture lookup through VanillaTextures.
 */
package compat.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;

import compat.MobScope;
import compat.VanillaTextures;

import dev.leo.sableplayerragdoll.mob.block.entity.MobRagdollPartBlockEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "dev.leo.sableplayerragdoll.mob.client.MobRagdollPartBlockEntityRenderer", remap = false)
public abstract class RendererMixin {
    /**
     * Minecraft-namespace textures are swapped for the vanilla pack copy; other textures pass
     * through unchanged.
     */
    @WrapOperation(method = "renderReplay", at = @At(value = "INVOKE", target = "Ldev/leo/sableplayerragdoll/mob/block/entity/MobRagdollPartBlockEntity;texture()Lnet/minecraft/resources/ResourceLocation;"))
    private ResourceLocation compat$texture(MobRagdollPartBlockEntity be,
                                            Operation<ResourceLocation> original) {
        return VanillaTextures.get(original.call(be));
    }

    /**
     * The return value is computed before the scope closes, and closing restores swapped fields
     * even if rendering throws.
     */
    @WrapMethod(method = "renderReplay")
    private boolean compat$scope(MobRagdollPartBlockEntity be, float partialTick, PoseStack stack,
                                 MultiBufferSource buffer, int light, Operation<Boolean> original) {
        try (MobScope ignored = new MobScope()) {
            return original.call(be, partialTick, stack, buffer, light);
        }
    }

    /**
     * Depends on the scope above being open; without it, prepare would return the live model
     * unchanged.
     */
    @WrapOperation(method = "renderReplay", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/LivingEntityRenderer;getModel()Lnet/minecraft/client/model/EntityModel;"))
    private EntityModel<?> compat$model(LivingEntityRenderer<?, ?> renderer, Operation<EntityModel<?>> original) {
        return MobScope.prepare(renderer, original.call(renderer));
    }
}
