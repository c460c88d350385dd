// Stand-in for Forge's FMLPaths: the config folder is run/config, or the system property dalvovo.configDir.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Paths.get(System.getProperty("dalvovo.configDir", "run/config")).toAbsolutePath();
    }
}
