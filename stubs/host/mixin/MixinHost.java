// Part of the host stand-in for Forge's mixin loading: boots Mixin with dalvovo.mixins.json into its DEFAULT phase
// and makes the class loader that applies the mixins, as Forge does while it loads classes.
package host.mixin;

import java.lang.reflect.Method;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;

public final class MixinHost {

    private static HostClassLoader loader;

    private MixinHost() {
    }

    /** The mixin-applying class loader, booting Mixin on first use. */
    public static synchronized ClassLoader classLoader() {
        if (loader == null) {
            // Made first: Mixin loads its own agents through it while it boots.
            loader = new HostClassLoader(MixinHost.class.getClassLoader());
            MixinBootstrap.init();
            Mixins.addConfiguration("dalvovo.mixins.json");
            HostPlatformAgent.gotoPhase(MixinEnvironment.Phase.INIT);
            HostPlatformAgent.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        }
        return loader;
    }

    /**
     * Loads every class a mixin targets, so a mixin whose injection point is missing fails now rather than when
     * the game first touches that class.
     */
    public static void applyAll() throws ClassNotFoundException {
        for (org.spongepowered.asm.mixin.transformer.Config config : Mixins.getConfigs()) {
            IMixinConfig mixinConfig = config.getConfig();
            for (String target : mixinConfig.getTargets()) {
                Class.forName(target, false, classLoader());
            }
        }
    }

    /** Runs the main method of the named class with the classes loaded through the mixin class loader. */
    public static void launch(String mainClass, String[] args) throws Exception {
        ClassLoader mixinLoader = classLoader();
        Thread.currentThread().setContextClassLoader(mixinLoader);
        Method main = Class.forName(mainClass, true, mixinLoader).getMethod("main", String[].class);
        main.invoke(null, (Object) args);
    }
}
