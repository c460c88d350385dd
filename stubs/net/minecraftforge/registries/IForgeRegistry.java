// Stand-in for Forge's IForgeRegistry: named values of one kind.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {

    void register(ResourceLocation key, V value);

    V getValue(ResourceLocation key);

    /** The id the value is registered under, or null. */
    ResourceLocation getKey(V value);

    Collection<V> getValues();
}
