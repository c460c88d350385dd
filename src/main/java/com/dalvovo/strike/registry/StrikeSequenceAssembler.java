/*
 * Turns an ordered list of strike descriptors into steps, each flagged with whether a vanish,
 * reposition or launch transition should come before it. An optional combo KI move adds a
 * synthetic propeller descriptor in front of the snippets or a finisher descriptor after them.
 * Each step's flags are then derived from that step and the one before it, and the result is
 * returned as an immutable list.
 */
package com.dalvovo.strike.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class StrikeSequenceAssembler {
    private StrikeSequenceAssembler() {}

    /**
     * Assembly with no KI move, so an empty list always throws because no finisher can be
     * appended.
     */
    public static List<AssembledStrikeStep> assemble(List<StrikeComponentDescriptor> snippets) {
        return assemble(snippets, ComboKiMoveRole.NONE, "");
    }

    public static List<AssembledStrikeStep> assemble(List<StrikeComponentDescriptor> snippets, ComboKiMoveRole comboKiMoveRole, String comboKiMoveId) {
        Objects.requireNonNull(snippets, "snippets");
        Objects.requireNonNull(comboKiMoveRole, "comboKiMoveRole");

        boolean kiFinisherActive = comboKiMoveRole == ComboKiMoveRole.FINISHER
            && comboKiMoveId != null && !comboKiMoveId.isEmpty();
        boolean kiPropellerActive = comboKiMoveRole == ComboKiMoveRole.PROPELLER
            && comboKiMoveId != null && !comboKiMoveId.isEmpty();
        // An empty list is accepted only when a KI finisher is active, which then becomes the only
        // step; with a propeller alone an empty list still throws.
        if (snippets.isEmpty() && !kiFinisherActive) {
            throw new IllegalArgumentException("Cannot assemble an empty snippet list");
        }

        List<StrikeComponentDescriptor> full;
        if (!kiFinisherActive && !kiPropellerActive) {
            full = snippets;
        } else {
            // Copies the snippets so the caller's list is never changed. One extra slot is enough
            // because the role is a single value, so the finisher and the propeller can never both
            // be active.
            full = new ArrayList<>(snippets.size() + 1);
            if (kiPropellerActive) {
                full.add(StrikeComponentDescriptor.forComboKiPropeller(comboKiMoveId));
            }
            full.addAll(snippets);
            if (kiFinisherActive) {
                full.add(StrikeComponentDescriptor.forComboKiFinisher(comboKiMoveId));
            }
        }

        List<AssembledStrikeStep> steps = new ArrayList<>(full.size());
        for (int i = 0; i < full.size(); i++) {
            StrikeComponentDescriptor current = full.get(i);
            boolean vanishBeforeThis = false;
            boolean repositionBeforeThis = false;
            boolean launchBeforeThis = false;
            if (i > 0) {
                StrikeComponentDescriptor previous = full.get(i - 1);
                // A vanish is needed when the origin changes or the sequence index does not rise.
                // Example: meteor index 0 followed by index 1 gives false, while meteor index 3
                // followed by meteor index 0, a snippet repeated, or any wolf_fang snippet after a
                // meteor one gives true.
                vanishBeforeThis = !previous.getOriginTechniqueId().equals(current.getOriginTechniqueId())
                    || current.getOriginalSequenceIndex() <= previous.getOriginalSequenceIndex();
                // combo2_finisher always vanishes in, even directly after its own opener.
                if ("combo2_hit1".equals(previous.getAnimationId())
                    && "combo2_finisher".equals(current.getAnimationId())) {
                    vanishBeforeThis = true;
                }
                // Any step that follows a finisher-role step is repositioned, whatever its origin.
                repositionBeforeThis = previous.isFinisherRole();

                // The appended KI finisher never vanishes or repositions, overriding both rules
                // above.
                if (current.getMechanism() == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_FINISHER) {
                    vanishBeforeThis = false;
                    repositionBeforeThis = false;
                }

                // Checked last, so the step right after a propeller always launches instead of
                // vanishing or repositioning.
                if (previous.getMechanism() == StrikeComponentDescriptor.StrikeHitMechanism.COMBO_KI_PROPELLER) {
                    vanishBeforeThis = false;
                    repositionBeforeThis = false;
                    launchBeforeThis = true;
                }
            }
            steps.add(new AssembledStrikeStep(current, vanishBeforeThis, repositionBeforeThis, launchBeforeThis));
        }

        // List.copyOf returns an unmodifiable list, so callers cannot change the assembled
        // sequence.
        return List.copyOf(steps);
    }
}
