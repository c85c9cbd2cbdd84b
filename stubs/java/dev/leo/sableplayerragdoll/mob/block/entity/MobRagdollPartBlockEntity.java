// Stand-in for the ragdoll mod's part block entity.
package dev.leo.sableplayerragdoll.mob.block.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public record MobRagdollPartBlockEntity(LivingEntity mob, ResourceLocation texture) {
}
