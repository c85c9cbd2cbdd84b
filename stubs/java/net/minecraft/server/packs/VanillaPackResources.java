// Stand-in for Minecraft's vanilla pack: the game's own assets, never a resource pack's.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.net.URL;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class VanillaPackResources {
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        URL url = getClass().getResource("/assets/" + location.getNamespace() + "/" + location.getPath());
        return url == null ? null : url::openStream;
    }
}
