/*
 * Lets code running on one thread temporarily swap entity models driven by Entity Model Features
 * (EMF) for independent copies built from each part's preserved pre-EMF state, then undo the
 * swaps. A scope is opened with the constructor and closed with close, normally through
 * try-with-resources. While it is open, prepare returns the copy for a renderer's model. It also
 * writes copies into model fields of the renderer and of any RenderLayer held in the renderer's
 * Iterable fields, recording each write. Copies are cached per live model and field lists per
 * class, and both caches are shared by all scopes.
 */
package compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import traben.entity_model_features.EMFManager;
import traben.entity_model_features.models.IEMFModel;
import traben.entity_model_features.models.parts.EMFModelPartRoot;
import traben.entity_model_features.models.parts.EMFModelPartWithState;

public final class MobScope implements AutoCloseable {
    /**
     * Innermost open scope on this thread; each constructor pushes onto it and close pops back to
     * the previous scope, so nested scopes behave as a stack.
     */
    private static final ThreadLocal<MobScope> CURRENT = new ThreadLocal<>();
    /**
     * Per-class list of instance fields, including inherited ones, filled lazily by fields.
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    /**
     * Live EMF model to its clean copy; weak keys let an entry go once the live model is no longer
     * referenced elsewhere.
     */
    private static final Map<EntityModel<?>, EntityModel<?>> CLEAN = new WeakHashMap<>();
    /**
     * Model classes whose copy has already failed, so each class is warned about at most once.
     */
    private static final Set<Class<?>> WARNED = new HashSet<>();
    private static final Logger LOG = LoggerFactory.getLogger("MobRagdollEMFCompat");

    private final MobScope previous;
    /**
     * Field writes made by this scope, in the order they happened; close undoes them.
     */
    private final List<Swap> swaps = new ArrayList<>();

    /**
     * One field write: the object written to, the field, and the value it held before.
     */
    private record Swap(Object owner, Field field, Object original) {
    }

    /**
     * The matching close must run on the same thread, because the scope stack is thread-local.
     */
    public MobScope() {
        this.previous = CURRENT.get();
        CURRENT.set(this);
    }

    /**
     * Queried by the mixins to decide whether EMF rendering and animation are bypassed.
     */
    public static boolean active() {
        return CURRENT.get() != null;
    }

    /**
     * Without an open scope, the live model is returned untouched and nothing is swapped. Layers
     * are searched only one level deep, as direct elements of the renderer's Iterable fields.
     */
    public static EntityModel<?> prepare(LivingEntityRenderer<?, ?> renderer, EntityModel<?> live) {
        MobScope scope = CURRENT.get();
        if (scope == null) {
            return live;
        }

        // The copy is fetched before the swaps, and the cache hands back this same instance when
        // replaceModels meets the live model in the renderer's field. The returned model and the
        // swapped-in field therefore agree.
        EntityModel<?> clean = clean(live);
        scope.replaceModels(renderer);
        for (Field field : fields(renderer.getClass())) {
            if (read(field, renderer) instanceof Iterable<?> iterable) {
                for (Object child : iterable) {
                    if (child instanceof RenderLayer<?, ?>) {
                        scope.replaceModels(child);
                    }
                }
            }
        }
        return clean;
    }

    /**
     * Fields are skipped when they do not hold an EntityModel or have no distinct copy. They are
     * also skipped when the field's declared type cannot hold the copy, which would otherwise make
     * Field.set throw.
     */
    private void replaceModels(Object owner) {
        for (Field field : fields(owner.getClass())) {
            if (!(read(field, owner) instanceof EntityModel<?> model)) {
                continue;
            }
            EntityModel<?> clean = clean(model);
            if (clean == model || !field.getType().isInstance(clean)) {
                continue;
            }
            write(field, owner, clean);
            // Recorded only after a successful write, so close restores exactly the fields that
            // changed.
            swaps.add(new Swap(owner, field, model));
        }
    }

    /**
     * Non-EMF models, models without a root part, and any failure all yield the original model.
     * Only a successful copy is cached, so a failing class is retried on each call but logged
     * once.
     */
    private static EntityModel<?> clean(EntityModel<?> model) {
        if (!(model instanceof IEMFModel emf) || !emf.emf$isEMFModel()) {
            return model;
        }

        EntityModel<?> cached = CLEAN.get(model);
        if (cached != null) {
            return cached;
        }

        EMFModelPartRoot rootPart = emf.emf$getEMFRootModel();
        if (rootPart == null) {
            return model;
        }

        // Cleared while constructing so EMF does not attach itself to the new model
        EMFModelPartRoot previousRoot = EMFManager.lastCreatedRootModelPart;
        try {
            EMFManager.lastCreatedRootModelPart = null;
            ModelPart snapshot = copy(rootPart, new IdentityHashMap<>());
            Constructor<?> constructor = model.getClass().getDeclaredConstructor(ModelPart.class);
            constructor.setAccessible(true);
            EntityModel<?> clean = (EntityModel<?>) constructor.newInstance(snapshot);
            // Throwing here routes into the catch below, so a copy still linked to EMF is
            // discarded and never cached.
            if (clean instanceof IEMFModel cleanEmf && cleanEmf.emf$isEMFModel()) {
                throw new IllegalStateException("Clean model unexpectedly linked to EMF");
            }

            CLEAN.put(model, clean);
            LOG.info("Created independent vanilla ragdoll model: {}", model.getClass().getSimpleName());
            return clean;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (WARNED.add(model.getClass())) {
                LOG.warn("Cannot create clean ragdoll model for {}; keeping original: {}", model.getClass().getName(),
                        exception.toString());
            }
            return model;
        } finally {
            // Restores the earlier value whether construction succeeded or threw.
            EMFManager.lastCreatedRootModelPart = previousRoot;
        }
    }

    /**
     * Identity-keyed copies ensure that a part reached along two paths is copied once and shared
     * in the result.
     */
    private static ModelPart copy(ModelPart source, Map<ModelPart, ModelPart> copies) {
        if (copies.containsKey(source)) {
            return copies.get(source);
        }

        List<ModelPart.Cube> cubes;
        Map<String, ModelPart> children;
        PartPose defaultTransform;
        float xScale = 1;
        float yScale = 1;
        float zScale = 1;
        boolean visible = true;
        boolean skipDraw = false;
        // EMF parts take everything from variant 0. Plain parts read their private cube and child
        // fields and keep the defaults of scale 1, visible and not skipped.
        if (source instanceof EMFModelPartWithState part) {
            // Variant 0 holds the part as it was before EMF changed it
            EMFModelPartWithState.EMFModelState vanilla = part.allKnownStateVariants.get(0);
            // Caught in clean, which then falls back to the original model.
            if (vanilla == null) {
                throw new IllegalStateException("No preserved vanilla state");
            }
            cubes = vanilla.cuboids();
            children = vanilla.variantChildren();
            defaultTransform = vanilla.defaultTransform();
            xScale = vanilla.xScale();
            yScale = vanilla.yScale();
            zScale = vanilla.zScale();
            visible = vanilla.visible();
            skipDraw = vanilla.hidden();
        } else {
            // named throws NoSuchElementException if the field is absent, which clean also
            // catches.
            cubes = (List<ModelPart.Cube>) read(named(ModelPart.class, "cubes"), source);
            children = (Map<String, ModelPart>) read(named(ModelPart.class, "children"), source);
            defaultTransform = source.getInitialPose();
        }

        Map<String, ModelPart> copiedChildren = new LinkedHashMap<>();
        // The cube list is a new list but shares the Cube objects. The child map is filled after
        // the copy exists.
        ModelPart copy = new ModelPart(new ArrayList<>(cubes), copiedChildren);
        // Registered before recursing, so a part met again while walking its own children resolves
        // to this copy instead of recursing again.
        copies.put(source, copy);
        for (Map.Entry<String, ModelPart> child : children.entrySet()) {
            copiedChildren.put(child.getKey(), copy(child.getValue(), copies));
        }

        // setInitialPose stores the rest pose and loadPose applies it now, so the copy starts in
        // that pose.
        copy.setInitialPose(defaultTransform);
        copy.loadPose(defaultTransform);
        copy.xScale = xScale;
        copy.yScale = yScale;
        copy.zScale = zScale;
        copy.visible = visible;
        copy.skipDraw = skipDraw;
        return copy;
    }

    /**
     * Returns the first match in subclass-first order; throws NoSuchElementException if none
     * exists.
     */
    private static Field named(Class<?> type, String name) {
        return fields(type).stream().filter(field -> field.getName().equals(name)).findFirst().orElseThrow();
    }

    private static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, key -> {
            List<Field> result = new ArrayList<>();
            // Walks from the class up to, but excluding, Object, so subclass fields come before
            // inherited ones; fields that cannot be made accessible are left out.
            for (Class<?> current = key; current != null && current != Object.class; current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && field.trySetAccessible()) {
                        result.add(field);
                    }
                }
            }
            return List.copyOf(result);
        });
    }

    /**
     * Turns the checked exception into an unchecked one so callers and lambdas need no handling.
     */
    private static Object read(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static void write(Field field, Object owner, Object value) {
        try {
            field.set(owner, value);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public void close() {
        try {
            // Undone newest first, so if two swaps touched the same field, the oldest original is
            // written last.
            for (int i = swaps.size() - 1; i >= 0; i--) {
                Swap swap = swaps.get(i);
                write(swap.field, swap.owner, swap.original);
            }
        } finally {
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }
}
