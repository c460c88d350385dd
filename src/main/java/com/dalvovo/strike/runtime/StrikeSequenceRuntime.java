package com.dalvovo.strike.runtime;

import com.dalvovo.strike.registry.AssembledStrikeStep;
import com.dalvovo.strike.registry.StrikeComponentDescriptor;
import com.dalvovo.strike.registry.StrikeSnippetTimingConfig;

import java.util.List;
import java.util.Objects;

/**
 * Pure-logic playback engine for an {@link AssembledStrikeStep} chain.
 *
 * <p>Snippets play sequentially one at a time, each until its
 * {@code clipEndTick}. Between steps, the next step's
 * {@code repositionBeforeThis}, {@code launchBeforeThis} and
 * {@code vanishBeforeThis} flags select a finisher reposition, a propulsion
 * or a vanish transition. The actual effects are delegated to a
 * {@link HitCallback}.
 */
public final class StrikeSequenceRuntime {

    /**
     * Transition lengths in tick() calls. Each transition counts from 0 and increments before
     * comparing, so a 4-tick vanish fires onTransitionTick four times and starts the next snippet
     * on the fourth call.
     */
    private static final int VANISH_TICKS = 4;
    private static final int FINISHER_REPOSITION_DELAY_TICKS = 10;
    private static final int PROPULSION_TICKS = 6;

    /**
     * Hooks the runtime calls into. The strike-playback host implements
     * these to actually do the work.
     */
    public interface HitCallback {
        /** Apply the hit for the active snippet. */
        void applyHit(StrikeComponentDescriptor snippet, boolean finisher);

        /** Begin the vanish transition between two snippets. */
        void beginVanish(StrikeComponentDescriptor fromSnippet, StrikeComponentDescriptor toSnippet);

        /** Begin the reposition that precedes the next snippet. */
        void beginFinisherReposition(StrikeComponentDescriptor finisherSnippet);

        /** Optional hook fired every tick during a snippet clip. */
        default void onSnippetTick(StrikeComponentDescriptor snippet, int ticksIntoSnippet) {}

        /** Optional hook fired when the runtime begins playing a new snippet. */
        default void onSnippetStart(StrikeComponentDescriptor snippet) {}

        /**
         * Optional hook fired every tick during a VANISHING /
         * FINISHER_REPOSITIONING transition.
         */
        default void onTransitionTick() {}

        /**
         * Optional hook for launch transitions. Fired when the next snippet
         * has {@code launchBeforeThis=true}.
         */
        default void beginPropulsion(StrikeComponentDescriptor fromSnippet, StrikeComponentDescriptor toSnippet) {}

        /** Optional hook fired every tick during a propulsion window. */
        default void onPropulsionTick(int ticksIntoPropulsion, int totalPropulsionTicks) {}

        void onSequenceComplete();
    }

    private enum Phase { PLAYING_SNIPPET, VANISHING, FINISHER_REPOSITIONING, PROPELLING }

    private final List<AssembledStrikeStep> steps;
    private final HitCallback callback;

    private int stepIndex = 0;
    private int ticksInPhase = 0;
    private Phase phase = Phase.PLAYING_SNIPPET;
    // Hit-side effects flag — flipped once per snippet when ticksInPhase first
    // crosses the snippet's hitTick. Reset on every snippet advance.
    private boolean currentSnippetHitApplied = false;

    public StrikeSequenceRuntime(List<AssembledStrikeStep> steps, HitCallback callback) {
        // An empty list is rejected because the first tick reads step 0 unconditionally.
        if (steps == null || steps.isEmpty()) {
            throw new IllegalArgumentException("steps must be non-empty");
        }
        this.steps = steps;
        this.callback = Objects.requireNonNull(callback, "callback");
    }

    /**
     * Advance one tick. Returns {@code true} while the sequence is still
     * running, {@code false} when the final snippet's clip has ended and
     * {@link HitCallback#onSequenceComplete()} has fired.
     */
    public boolean tick() {
        // Transition phases return early, so no snippet tick, hit or clip-end check runs while one
        // is active.
        switch (phase) {
            case VANISHING -> {
                ticksInPhase++;
                callback.onTransitionTick();
                if (ticksInPhase >= VANISH_TICKS) {
                    advanceToStep(stepIndex + 1);
                }
                return true;
            }
            case FINISHER_REPOSITIONING -> {
                ticksInPhase++;
                callback.onTransitionTick();
                if (ticksInPhase >= FINISHER_REPOSITION_DELAY_TICKS) {
                    // A reposition does not start the next snippet directly. The next step's
                    // launch or vanish flag can still add its own window, e.g. 10 + 6 ticks with a
                    // launch.
                    startTransitionTo(stepIndex + 1);
                }
                return true;
            }
            case PROPELLING -> {
                ticksInPhase++;
                callback.onPropulsionTick(ticksInPhase, PROPULSION_TICKS);
                if (ticksInPhase >= PROPULSION_TICKS) {
                    advanceToStep(stepIndex + 1);
                }
                return true;
            }
            default -> {
            }
        }

        StrikeComponentDescriptor current = steps.get(stepIndex).getSnippet();
        // Incremented before the hit and clip checks, so the first snippet tick reports 1.
        // Example: with clipEndTick 20 the clip ends on call 20, a 4-tick vanish fills calls
        // 21-24, and the next snippet's first tick is call 25.
        ticksInPhase++;
        callback.onSnippetTick(current, ticksInPhase);

        // Checked before the clip end, so a hit on the clip's last tick still applies. A hitTick
        // beyond clipEndTick never applies.
        if (!currentSnippetHitApplied && ticksInPhase >= StrikeSnippetTimingConfig.hitTick(current)) {
            // Only the last step's hit counts as a finisher.
            boolean finisher = stepIndex == steps.size() - 1;
            callback.applyHit(current, finisher);
            currentSnippetHitApplied = true;
        }

        if (ticksInPhase >= StrikeSnippetTimingConfig.clipEndTick(current)) {
            boolean finisher = stepIndex == steps.size() - 1;
            if (finisher) {
                // State is left unchanged, so another tick() would fire onSequenceComplete again.
                // Stop ticking once false is returned.
                callback.onSequenceComplete();
                return false;
            }
            AssembledStrikeStep next = steps.get(stepIndex + 1);
            // Reposition is checked first and only here. Its branch later goes through
            // startTransitionTo, so the next step's launch or vanish flag still applies
            // afterwards.
            if (next.isRepositionBeforeThis()) {
                phase = Phase.FINISHER_REPOSITIONING;
                ticksInPhase = 0;
                // Receives the snippet that just ended, not the next one.
                callback.beginFinisherReposition(current);
                return true;
            }
            startTransitionTo(stepIndex + 1);
        }
        return true;
    }

    private void startTransitionTo(int nextIndex) {
        StrikeComponentDescriptor current = steps.get(stepIndex).getSnippet();
        AssembledStrikeStep next = steps.get(nextIndex);
        // Launch wins over vanish when both flags are set.
        if (next.isLaunchBeforeThis()) {
            phase = Phase.PROPELLING;
            ticksInPhase = 0;
            callback.beginPropulsion(current, next.getSnippet());
            return;
        }
        if (next.isVanishBeforeThis()) {
            phase = Phase.VANISHING;
            ticksInPhase = 0;
            callback.beginVanish(current, next.getSnippet());
            return;
        }
        // With no flag set, the next snippet starts at once with no gap tick.
        advanceToStep(nextIndex);
    }

    private void advanceToStep(int index) {
        stepIndex = index;
        phase = Phase.PLAYING_SNIPPET;
        ticksInPhase = 0;
        // Reset so that each snippet applies its hit exactly once.
        currentSnippetHitApplied = false;
        callback.onSnippetStart(steps.get(index).getSnippet());
    }

    /**
     * During a transition this is still the previous snippet. It changes only when the next
     * snippet starts.
     */
    public StrikeComponentDescriptor currentSnippet() {
        return steps.get(stepIndex).getSnippet();
    }
}
