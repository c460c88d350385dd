// Part of the host stand-in for Forge's mixin loading: loads the game, the mods and their tests from the classpath
// and runs every class through the Mixin transformer before defining it. The JDK, Mixin, ASM, the libraries and
// this package come from the parent loader.
package host.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

public class HostClassLoader extends ClassLoader {

    private static final String[] PARENT_FIRST = {
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.", "org.w3c.",
            "org.spongepowered.", "org.objectweb.asm.", "host.mixin.",
            "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.slf4j.", "org.apache.logging.",
            "com.google.", "com.llamalad7."
    };

    static {
        registerAsParallelCapable();
    }

    private final ClassLoader parent;

    public HostClassLoader(ClassLoader parent) {
        super("dalvovo-host", parent);
        this.parent = parent;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) {
                        return super.loadClass(name, resolve);
                    }
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                byte[] transformed = HostMixinService.transformer().transformClassBytes(name, name, bytes);
                loaded = defineClass(name, transformed, 0, transformed.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    @Override
    public URL getResource(String name) {
        return parent.getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return parent.getResources(name);
    }
}
