// Stand-in for Forge's LoadingModList: the ids of the mods the host loaded.
package net.minecraftforge.fml.loading;

import java.util.LinkedHashSet;
import java.util.Set;

public class LoadingModList {

    private static final LoadingModList INSTANCE = new LoadingModList();

    private final Set<String> modIds = new LinkedHashSet<>();

    public static LoadingModList get() {
        return INSTANCE;
    }

    /** Called by the host's mod loader for each mod it finds. */
    public void add(String modId) {
        modIds.add(modId);
    }

    /** The mod's file when a mod of that id is loaded, else null. */
    public String getModFileById(String modId) {
        return modIds.contains(modId) ? modId : null;
    }
}
