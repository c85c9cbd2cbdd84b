// Stand-in for the Minecraft client.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.VanillaPackResources;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * Keyed by entity class; Minecraft's EntityRenderDispatcher keys renderers by EntityType.
     */
    public final Map<Class<?>, LivingEntityRenderer<?, ?>> renderers = new HashMap<>();
    private final VanillaPackResources vanillaPack = new VanillaPackResources();
    private final TextureManager textureManager = new TextureManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public VanillaPackResources getVanillaPackResources() {
        return vanillaPack;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }
}
