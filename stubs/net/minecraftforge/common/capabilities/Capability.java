// Stand-in for Forge's Capability: a named key for per-object data.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {

    private final String name;
    boolean registered;

    Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isRegistered() {
        return registered;
    }

    /** The given value when the asked capability is this one, else empty. */
    @SuppressWarnings("unchecked")
    public <R> LazyOptional<R> orEmpty(Capability<R> asked, LazyOptional<T> value) {
        return this == asked ? (LazyOptional<R>) value : LazyOptional.empty();
    }

    @Override
    public String toString() {
        return "Capability " + name;
    }
}
