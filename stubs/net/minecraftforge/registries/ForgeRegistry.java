// Stand-in for Forge's ForgeRegistry: a map from id to value that refuses a second value under one id.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {

    private final String name;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();

    public ForgeRegistry(String name) {
        this.name = name;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (values.putIfAbsent(key, value) != null) {
            throw new IllegalStateException("Duplicate " + name + " registration: " + key);
        }
    }

    @Override
    public V getValue(ResourceLocation key) {
        // An unknown id gives null here, where Forge's defaulted registries, such as items, give
        // their default value.
        return values.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        for (Map.Entry<ResourceLocation, V> entry : values.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public Collection<V> getValues() {
        return values.values();
    }
}
