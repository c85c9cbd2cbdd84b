/*
 * Checks that the compat mod makes ragdoll capture, replay and quad drawing use the pig's vanilla
 * model and texture instead of EMF's live one, all against the stub game. JUnit 4 builds a new
 * test object for each test, and each one calls Main.setUpPig, which replaces the renderer
 * registered for Pig on the shared Minecraft instance. So every test starts with a fresh live
 * model, layer model and EMF root. MobScope is always used with try-with-resources, and assertLive
 * afterwards checks that whatever a scope swapped has been put back. FMLLoader.MODS is filled only
 * by FMLLoader.premain, so the first test passes only when the tests run under that agent.
 */
package compat;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.leo.sableplayerragdoll.mob.block.entity.MobRagdollPartBlockEntity;
import dev.leo.sableplayerragdoll.mob.client.MobRagdollClientExtractor;
import dev.leo.sableplayerragdoll.mob.client.MobRagdollPartBlockEntityRenderer;
import dev.leo.sableplayerragdoll.mob.client.MobRagdollQuadRenderer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.model.PigModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;
import net.neoforged.fml.loading.FMLLoader;

import org.junit.Test;
import org.spongepowered.asm.mixin.transformer.ClassInfo;

import traben.entity_model_features.EMFManager;
import traben.entity_model_features.models.parts.EMFModelPartRoot;

public class MobEmfCompatTest {
    /**
     * Corners of the head's variant-0 cube as ModelPart.render and Cube.compile place them, with
     * the root at the origin. Pose (0, 12, -6) with cube (-4, -4, -8) gives -4/16 = -0.25,
     * (12-4)/16 = 0.5 and (-6-8)/16 = -0.875. The far corner (4, 4, 0) gives 0.25, 1.0 and -0.375.
     */
    private static final List<String> VANILLA = List.of("-0.25 0.5 -0.875", "0.25 1.0 -0.375");
    /**
     * Prefix that BufferSource.drawn puts before each vertex: a texture id followed by the space
     * before the coordinates. The tests expect replay and quads to draw under this id even though
     * the part asks for Main.PIG.
     */
    private static final String TEXTURE = "mob_ragdoll_emf_compat:vanilla/textures/entity/pig/pig.png ";
    private final LivingEntityRenderer<Pig, PigModel<Pig>> renderer = Main.setUpPig();
    private final PigModel<Pig> live = renderer.getModel();
    private final RenderLayer<Pig, PigModel<Pig>> layer = renderer.layers.get(0);
    private final PigModel<Pig> liveLayerModel = layer.model;
    /**
     * assertLive expects this root's y to be 0; outside a scope, animate leaves it at -1.
     */
    private final EMFModelPartRoot root = live.emf$getEMFRootModel();
    private final MobRagdollPartBlockEntity part = new MobRagdollPartBlockEntity(new Pig(), Main.PIG);
    private final BufferSource buffers = new BufferSource();

    /**
     * Has only a no-argument constructor, so it is a PigModel without a constructor that takes a
     * root part. PigModel's field initializer still links it to
     * EMFManager.lastCreatedRootModelPart.
     */
    static class NoRootConstructorModel extends PigModel<Pig> {
        NoRootConstructorModel() {
            super(new ModelPart(List.of(), Map.of()));
        }
    }

    @Test
    public void loaderConstructsTheModWithItsFiveMixinsApplied() {
        assertTrue(FMLLoader.MODS.stream().anyMatch(MobEmfCompat.class::isInstance));
        for (String mixin : List.of("EmfPartMixin", "EmfRootMixin", "ExtractorMixin", "QuadTextureMixin", "RendererMixin")) {
            assertFalse(ClassInfo.forName("compat.mixin." + mixin).getAppliedMixins().isEmpty());
        }
    }

    @Test
    public void captureSendsTheVanillaModel() {
        MobRagdollClientExtractor.extractAndSend(new Pig());
        // The extractor draws whatever renderer.getModel() holds at that moment. Getting VANILLA
        // instead of EMF's head at -0.25 0.3125 -0.9375 means the capture ran on a plain model.
        assertEquals(VANILLA, MobRagdollClientExtractor.sent);
        assertLive();
    }

    @Test
    public void replayDrawsTheVanillaModelWithTheVanillaTexture() {
        assertTrue(new MobRagdollPartBlockEntityRenderer().renderReplay(part, 0, new PoseStack(), buffers, 0));
        // Each of the two replayed vertices is expected under TEXTURE, in VANILLA's order.
        assertEquals(VANILLA.stream().map(TEXTURE::concat).toList(), buffers.drawn);
    }

    @Test
    public void aScopeSwapsInOnePlainCopyPerModelAndPausesEmf() {
        PigModel<?> copy;
        try (MobScope scope = new MobScope()) {
            // The copy is kept so the second scope can check that each model gets the same copy
            // back.
            copy = (PigModel<?>) MobScope.prepare(renderer, live);
            assertSame(copy, renderer.getModel());
            // The copy must not be an EMF model, and the layer's model must have been swapped as
            // well.
            assertFalse(copy.emf$isEMFModel() || layer.model == liveLayerModel);
            // draw renders the live EMF root directly. It is expected to add 2 vertices here,
            // against 8 outside a scope.
            assertEquals(2, draw());
            // None of these calls on the paused root may move it, because assertLive after the
            // scope expects y to still be 0.
            root.animate();
            root.animateNoPause();
            root.oneTimeRunnable();
        }
        assertLive();
        try (MobScope scope = new MobScope()) {
            // A later scope returns the same copy for the live model, and passing the copy itself
            // returns it unchanged.
            assertSame(copy, MobScope.prepare(renderer, live));
            assertSame(copy, MobScope.prepare(renderer, copy));
        }
    }

    @Test
    public void outsideAScopeEmfModelsStayLive() {
        // Outside any scope, prepare is expected to hand back the live model itself.
        assertSame(live, MobScope.prepare(renderer, live));
        assertEquals(8, draw());
        root.animate();
        assertEquals(-1, root.y, 0);
    }

    @Test
    public void modelsThatCannotBeCopiedAreKept() {
        // Saved to check that the failed copy attempts build no new EMF root.
        EMFModelPartRoot lastCreated = EMFManager.lastCreatedRootModelPart;
        PigModel<Pig> noRootConstructor = new NoRootConstructorModel();
        // Drops the variant that emfPig stored under 0, which the test expects to make the live
        // model uncopyable.
        root.allKnownStateVariants.remove(0);
        try (MobScope scope = new MobScope()) {
            assertSame(live, MobScope.prepare(renderer, live));
            assertSame(noRootConstructor, MobScope.prepare(renderer, noRootConstructor));
            assertSame(live, renderer.getModel());
        }
        assertSame(lastCreated, EMFManager.lastCreatedRootModelPart);
    }

    @Test
    public void aThrowingReplayRestoresTheModelsAndTheOuterScope() {
        try (MobScope outer = new MobScope()) {
            // The stub renderer calls getBuffer on the null buffer source and throws. The outer
            // scope must still be active afterwards, and everything must be live once it closes.
            assertThrows(NullPointerException.class,
                    () -> new MobRagdollPartBlockEntityRenderer().renderReplay(part, 0, new PoseStack(), null, 0));
            assertTrue(MobScope.active());
        }
        assertLive();
    }

    @Test
    public void quadsUseTheVanillaTextureRegisteredOnce() {
        // A quad adds its two corners in order, so drawn.get(0) is its first vertex.
        MobRagdollQuadRenderer.render(part, new PoseStack(), buffers, 0);
        assertTrue(buffers.drawn.get(0).startsWith(TEXTURE));
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        // Two lookups must return the same non-null texture. The stub TextureManager gives null
        // for unknown ids, so non-null means the texture was registered.
        Object texture = textures.getTexture(VanillaTextures.get(Main.PIG));
        assertTrue(texture != null && texture == textures.getTexture(VanillaTextures.get(Main.PIG)));
    }

    @Test
    public void texturesThatCannotComeFromTheVanillaPackKeepTheirId() throws Exception {
        // The file is created at the end of the first pass. So minecraft:late.png is missing on
        // the first lookup and present on the last. Together with other:pig.png and
        // minecraft:broken.png, each id must come back unchanged.
        Path late = Path.of("target/test-classes/assets/minecraft/late.png");
        late.toFile().deleteOnExit();
        for (String path : List.of("minecraft:late.png", "other:pig.png", "minecraft:broken.png", "minecraft:late.png")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(path.split(":")[0], path.split(":")[1]);
            assertEquals(id, VanillaTextures.get(id));
            Files.copy(Path.of("target/test-classes/assets/other/pig.png"), late, REPLACE_EXISTING);
        }
    }

    private int draw() {
        // Renders the live root straight into the pig texture's buffer, bypassing the renderer and
        // any swapped copy. It returns every vertex drawn so far in this test, not just this
        // call's.
        root.render(new PoseStack(), buffers.getBuffer(Main.PIG), 0, 0, -1);
        return buffers.drawn.size();
    }

    /**
     * The state that every scope must restore: the original body and layer models, no active
     * scope, and the root's y at 0.
     */
    private void assertLive() {
        assertSame(live, renderer.getModel());
        assertSame(liveLayerModel, layer.model);
        assertFalse(MobScope.active());
        assertEquals(0, root.y, 0);
    }
}
