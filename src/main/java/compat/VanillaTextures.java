/*
 * Maps textures in the minecraft namespace to copies read directly from the built-in vanilla
 * resource pack, registered as dynamic textures under this mod's namespace. For example,
 * minecraft:textures/entity/zombie/zombie.png becomes
 * mob_ragdoll_emf_compat:vanilla/textures/entity/zombie/zombie.png.
 */
package compat;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

import org.slf4j.LoggerFactory;

public final class VanillaTextures {
    /**
     * Holds fallbacks as well as successes, so a missing or unreadable texture is not retried.
     */
    private static final Map<ResourceLocation, ResourceLocation> CACHE = new HashMap<>();

    public static ResourceLocation get(ResourceLocation original) {
        // Other namespaces pass straight through and are never cached.
        if (!original.getNamespace().equals("minecraft")) {
            return original;
        }
        return CACHE.computeIfAbsent(original, VanillaTextures::load);
    }

    private static ResourceLocation load(ResourceLocation original) {
        Minecraft minecraft = Minecraft.getInstance();
        IoSupplier<InputStream> resource = minecraft.getVanillaPackResources()
                .getResource(PackType.CLIENT_RESOURCES, original);
        // Null when the vanilla pack has no resource at this path, so the original location is
        // kept.
        if (resource == null) {
            return original;
        }

        try (InputStream stream = resource.get()) {
            NativeImage image = NativeImage.read(stream);
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MobEmfCompat.ID,
                    "vanilla/" + original.getPath());
            // The decoded image is handed to the DynamicTexture, which the texture manager then
            // holds under the new id.
            minecraft.getTextureManager().register(id, new DynamicTexture(image));
            return id;
        } catch (IOException exception) {
            LoggerFactory.getLogger("MobRagdollEMFCompat")
                    .warn("Unable to load original texture {}: {}", original, exception.toString());
            return original;
        }
    }
}
