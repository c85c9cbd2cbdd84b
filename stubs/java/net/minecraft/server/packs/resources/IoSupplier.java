// Stand-in for Minecraft's IoSupplier: opens a resource.
package net.minecraft.server.packs.resources;

import java.io.IOException;

public interface IoSupplier<T> {
    T get() throws IOException;
}
