/*
 * Immutable value holding one snippet descriptor and three flags for a vanish, reposition or
 * launch before that snippet. It is built once through the constructor and then only read through
 * its getters.
 */
package com.dalvovo.strike.registry;

import java.util.Objects;

/** One resolved step in an assembled strike sequence. */
public final class AssembledStrikeStep {

    private final StrikeComponentDescriptor snippet;
    /**
     * The three flags are independent; the constructor accepts any combination, including all
     * true.
     */
    private final boolean vanishBeforeThis;
    private final boolean repositionBeforeThis;
    private final boolean launchBeforeThis;

    public AssembledStrikeStep(StrikeComponentDescriptor snippet,
    							boolean vanishBeforeThis,
    								boolean repositionBeforeThis,
    									boolean launchBeforeThis) {
        // The snippet must be non-null, which toString relies on when it calls getAnimationId.
        this.snippet = Objects.requireNonNull(snippet, "snippet");
        this.vanishBeforeThis = vanishBeforeThis;
        this.repositionBeforeThis = repositionBeforeThis;
        this.launchBeforeThis = launchBeforeThis;
    }

    public StrikeComponentDescriptor getSnippet()            { return snippet; }
    public boolean                   isVanishBeforeThis()    { return vanishBeforeThis; }
    public boolean                   isRepositionBeforeThis(){ return repositionBeforeThis; }
    public boolean                   isLaunchBeforeThis()    { return launchBeforeThis; }

    @Override
    public String toString() {
        // Prints only the snippet's animation id, not the whole descriptor.
        return "AssembledStrikeStep{" + snippet.getAnimationId()
                + ", vanishBeforeThis=" + vanishBeforeThis
                + ", repositionBeforeThis=" + repositionBeforeThis
                + ", launchBeforeThis=" + launchBeforeThis
                + "}";
    }
}
