/*
 * Client-only mod entry point; its constructor only writes one informational line to the log when
 * the mod is loaded.
 */
package compat;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

import org.slf4j.LoggerFactory;

@Mod(value = MobEmfCompat.ID, dist = Dist.CLIENT)
public final class MobEmfCompat {
    public static final String ID = "mob_ragdoll_emf_compat";

    public MobEmfCompat() {
        LoggerFactory.getLogger("MobRagdollEMFCompat")
                .info("Ragdoll Compat: Fresh Animations 1.0.0 loaded (Sable 0.7.5 / EMF 3.3.12)");
    }
}
