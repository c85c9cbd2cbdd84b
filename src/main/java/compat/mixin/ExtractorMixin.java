/*
 * Opens a MobScope around the ragdoll extractor's extractAndSend and routes its getModel calls
 * through MobScope.prepare. The whole extraction therefore sees clean models and vanilla-style
 * rendering.
 */
package compat.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import compat.MobScope;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "dev.leo.sableplayerragdoll.mob.client.MobRagdollClientExtractor", remap = false)
public abstract class ExtractorMixin {
    @WrapMethod(method = "extractAndSend(Lnet/minecraft/world/entity/LivingEntity;)V")
    private static void compat$scope(LivingEntity entity, Operation<Void> original) {
        // try-with-resources closes the scope even if extraction throws, restoring every swapped
        // field and the previous scope.
        try (MobScope ignored = new MobScope()) {
            original.call(entity);
        }
    }

    /**
     * Runs inside the scope opened above, so prepare sees an active scope and returns the clean
     * copy.
     */
    @WrapOperation(method = "extractAndSend(Lnet/minecraft/world/entity/LivingEntity;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/LivingEntityRenderer;getModel()Lnet/minecraft/client/model/EntityModel;"))
    private static EntityModel<?> compat$model(LivingEntityRenderer<?, ?> renderer, Operation<EntityModel<?>> original) {
        return MobScope.prepare(renderer, original.call(renderer));
    }
}
