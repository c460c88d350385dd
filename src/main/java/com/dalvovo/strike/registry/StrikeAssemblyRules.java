package com.dalvovo.strike.registry;

import com.dragonminez.common.stats.techniques.KiAttackData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Which snippets are legal at each slot for a given {@link StrikeCategory},
 * the {@link ComboKiMoveRole} rules, and the validator for a complete
 * sequence.
 *
 * <p>Everything here reads only {@link StrikeComponentRegistry} and the
 * current unlock state.
 */
public final class StrikeAssemblyRules {

    private StrikeAssemblyRules() {
    }

    public enum RejectionReason {
        EMPTY_SEQUENCE,
        TOO_MANY_HITS,
        LAST_SNIPPET_NOT_FINISHER,
        SINGLE_HIT_ONLY_NOT_IN_FINAL_SLOT,
        WRONG_DRAGON_MONKEY_FINISHER,
        ORIGIN_LOCKED,
        KI_MOVE_ROLE_NOT_ALLOWED_FOR_CATEGORY,
        KI_MOVE_NOT_SELECTED,
        KI_MOVE_NOT_UNLOCKED,
        KI_MOVE_WRONG_TYPE_FOR_PROPELLER,
        KI_MOVE_TYPE_DISALLOWED
    }

    /**
     * Result of {@link #validateComplete}. On success {@code valid=true} and
     * {@code reason}/{@code detail} are null; on failure the reason names the
     * rule that failed.
     */
    public record ValidationResult(boolean valid, RejectionReason reason, String detail) {

        public static ValidationResult ok() {
            return new ValidationResult(true, null, null);
        }

        public static ValidationResult reject(RejectionReason reason, String detail) {
            return new ValidationResult(false, reason, detail);
        }
    }

    /**
     * Snippets that may be appended at the next non-final slot for {@code category},
     * given the hits already chosen. Empty once only the final slot remains
     * (handled by {@link #getLegalFinishers}). Filters out single-hit-only
     * snippets and snippets whose origin technique the player has not unlocked.
     */
    public static List<StrikeComponentDescriptor> getLegalContinuations(StrikeCategory category,
                                                                         List<StrikeComponentDescriptor> chosenSoFar,
                                                                         Set<String> unlockedOrigins) {
        return getLegalContinuations(category, chosenSoFar, unlockedOrigins, category.getMaxHits());
    }

    /**
     * Overload that takes an {@code effectiveMaxHits} cap instead of the
     * category's {@link StrikeCategory#getMaxHits()}.
     */
    public static List<StrikeComponentDescriptor> getLegalContinuations(StrikeCategory category,
                                                                         List<StrikeComponentDescriptor> chosenSoFar,
                                                                         Set<String> unlockedOrigins,
                                                                         int effectiveMaxHits) {
        Objects.requireNonNull(category, "category");
        Objects.requireNonNull(chosenSoFar, "chosenSoFar");
        Objects.requireNonNull(unlockedOrigins, "unlockedOrigins");
        // The last slot is kept for a finisher. For example, COMBO (maxHits 5) offers
        // continuations while 0 to 3 snippets are chosen, so at most 4 come before the finisher.
        // For ONE_HIT (maxHits 1) the list is always empty.
        if (chosenSoFar.size() >= effectiveMaxHits - 1) {
            return List.of();
        }
        List<StrikeComponentDescriptor> result = new ArrayList<>();
        // Roles are not filtered here, so OPENER, MID and FINISHER snippets are all offered, in
        // registry order.
        for (StrikeComponentDescriptor candidate : StrikeComponentRegistry.ENTRIES) {
            if (candidate.isSingleHitOnly()) {
                continue;
            }
            if (!unlockedOrigins.contains(candidate.getOriginTechniqueId())) {
                continue;
            }
            result.add(candidate);
        }
        // The result is an unmodifiable copy.
        return List.copyOf(result);
    }

    /**
     * Snippets that may be appended at the FINISHER slot for {@code category}:
     * FINISHER-role snippets whose dragon/monkey-finisher-only flag matches the
     * category and whose origin is unlocked. Empty once the category's maxHits
     * has been reached.
     */
    public static List<StrikeComponentDescriptor> getLegalFinishers(StrikeCategory category,
                                                                      List<StrikeComponentDescriptor> chosenSoFar,
                                                                      Set<String> unlockedOrigins) {
        Objects.requireNonNull(category, "category");
        Objects.requireNonNull(chosenSoFar, "chosenSoFar");
        Objects.requireNonNull(unlockedOrigins, "unlockedOrigins");
        // This uses the category's own maxHits, not an effective cap. For example, COMBO offers
        // finishers while fewer than 5 snippets are chosen.
        if (chosenSoFar.size() >= category.getMaxHits()) {
            return List.of();
        }
        List<StrikeComponentDescriptor> result = new ArrayList<>();
        for (StrikeComponentDescriptor candidate : StrikeComponentRegistry.ENTRIES) {
            if (candidate.getRole() != StrikeComponentDescriptor.SnippetRole.FINISHER) {
                continue;
            }
            // The flag must match exactly. DRAGON_MONKEY gets only dragon/monkey finishers, and
            // every other category gets none of them.
            if (candidate.isDragonMonkeyFinisherOnly() != category.isDragonMonkeyOnly()) {
                continue;
            }
            if (!unlockedOrigins.contains(candidate.getOriginTechniqueId())) {
                continue;
            }
            result.add(candidate);
        }
        return List.copyOf(result);
    }

    /**
     * Ki moves selectable for {@code role}: none for {@link ComboKiMoveRole#NONE},
     * only WAVE-type ki moves for PROPELLER, and every unlocked ki move for
     * FINISHER.
     */
    public static List<KiAttackData> getLegalKiMoves(ComboKiMoveRole role,
                                                      Map<String, ? extends KiAttackData> unlockedKiAttacks) {
        Objects.requireNonNull(role, "role");
        Objects.requireNonNull(unlockedKiAttacks, "unlockedKiAttacks");
        if (role == ComboKiMoveRole.NONE) {
            return List.of();
        }
        List<KiAttackData> result = new ArrayList<>();
        for (KiAttackData ki : unlockedKiAttacks.values()) {
            // Only PROPELLER filters by type. Results follow the map's value order.
            if (role == ComboKiMoveRole.PROPELLER && ki.getKiType() != KiAttackData.KiType.WAVE) {
                continue;
            }
            result.add(ki);
        }
        return List.copyOf(result);
    }

    /**
     * Whether {@code chosenSoFar} may be committed now: at least one snippet
     * exists, the last one is FINISHER-role, it matches the category's
     * dragon/monkey finisher requirement, and the hit count does not exceed
     * {@code category.getMaxHits()}.
     */
    public static boolean canFinalizeNow(StrikeCategory category,
                                          List<StrikeComponentDescriptor> chosenSoFar) {
        if (chosenSoFar.isEmpty()) {
            return false;
        }
        StrikeComponentDescriptor last = chosenSoFar.get(chosenSoFar.size() - 1);
        if (last.getRole() != StrikeComponentDescriptor.SnippetRole.FINISHER) {
            return false;
        }
        if (last.isDragonMonkeyFinisherOnly() != category.isDragonMonkeyOnly()) {
            return false;
        }
        // Origins and single-hit-only placement are not checked here. validateComplete checks
        // them.
        return chosenSoFar.size() <= category.getMaxHits();
    }

    /**
     * Full validation of a complete sequence. Checked in order, returning the
     * first failure found:
     *
     * <ol>
     *   <li>Ki move role is only used with COMBO, a ki move is selected and
     *       unlocked, and a PROPELLER is WAVE-type.</li>
     *   <li>At least one snippet chosen, unless a ki finisher is set.</li>
     *   <li>Hit count within the category's maxHits, one fewer with a ki
     *       finisher.</li>
     *   <li>Every snippet's origin technique is unlocked, and single-hit-only
     *       snippets appear only in the final slot of a sequence without a ki
     *       finisher.</li>
     *   <li>Without a ki finisher, the last snippet is FINISHER-role and its
     *       dragon/monkey-finisher-only flag matches the category.</li>
     * </ol>
     */
    public static ValidationResult validateComplete(StrikeCategory category,
                                                     List<StrikeComponentDescriptor> snippets,
                                                     Set<String> unlockedOrigins,
                                                     ComboKiMoveRole comboKiMoveRole,
                                                     String comboKiMoveId,
                                                     Map<String, ? extends KiAttackData> unlockedKiAttacks) {
        Objects.requireNonNull(category, "category");
        Objects.requireNonNull(snippets, "snippets");
        Objects.requireNonNull(unlockedOrigins, "unlockedOrigins");
        // A null role counts as NONE. A null or empty comboKiMoveId is rejected only when a role
        // is set.
        ComboKiMoveRole role = comboKiMoveRole == null ? ComboKiMoveRole.NONE : comboKiMoveRole;
        Objects.requireNonNull(unlockedKiAttacks, "unlockedKiAttacks");

        // This is checked before the ki move itself, so a non-COMBO category with any role is
        // rejected even when the ki move would pass.
        if (role != ComboKiMoveRole.NONE && category != StrikeCategory.COMBO) {
            return ValidationResult.reject(RejectionReason.KI_MOVE_ROLE_NOT_ALLOWED_FOR_CATEGORY,
                    "Ki move propeller/finisher options are only available for the Combo category");
        }
        boolean kiFinisher = role == ComboKiMoveRole.FINISHER;
        // A ki finisher occupies the last slot itself, so the snippet chain
        // gets one slot fewer in that case.
        int effectiveMaxHits = kiFinisher ? category.getMaxHits() - 1 : category.getMaxHits();

        if (role == ComboKiMoveRole.PROPELLER || role == ComboKiMoveRole.FINISHER) {
            if (comboKiMoveId == null || comboKiMoveId.isEmpty()) {
                return ValidationResult.reject(RejectionReason.KI_MOVE_NOT_SELECTED,
                        "No ki move selected for the chosen ki move role");
            }
            KiAttackData selected = unlockedKiAttacks.get(comboKiMoveId);
            if (selected == null) {
                return ValidationResult.reject(RejectionReason.KI_MOVE_NOT_UNLOCKED,
                        "Ki move not unlocked/created: " + comboKiMoveId);
            }
            if (role == ComboKiMoveRole.PROPELLER && selected.getKiType() != KiAttackData.KiType.WAVE) {
                return ValidationResult.reject(RejectionReason.KI_MOVE_WRONG_TYPE_FOR_PROPELLER,
                        "Ki move propeller requires a WAVE-type ki move, got " + selected.getKiType());
            }
        }

        // A ki finisher with no snippets passes every remaining check.
        if (snippets.isEmpty() && !kiFinisher) {
            return ValidationResult.reject(RejectionReason.EMPTY_SEQUENCE, "Sequence has no snippets");
        }
        // For example, COMBO with a ki finisher allows 4 snippets, and without one it allows 5.
        if (snippets.size() > effectiveMaxHits) {
            return ValidationResult.reject(RejectionReason.TOO_MANY_HITS,
                    category + " allows at most " + effectiveMaxHits + " snippet hits here, got " + snippets.size());
        }

        for (int i = 0; i < snippets.size(); i++) {
            StrikeComponentDescriptor snippet = snippets.get(i);
            boolean isFinalSlot = (i == snippets.size() - 1);
            // Slots are checked in order, so the first failing snippet is the one reported.
            if (!unlockedOrigins.contains(snippet.getOriginTechniqueId())) {
                return ValidationResult.reject(RejectionReason.ORIGIN_LOCKED,
                        "Origin not unlocked: " + snippet.getOriginTechniqueId());
            }
            // Single-hit-only snippets may only take the final slot, which a
            // ki finisher takes over when present.
            if (snippet.isSingleHitOnly() && (!isFinalSlot || kiFinisher)) {
                return ValidationResult.reject(RejectionReason.SINGLE_HIT_ONLY_NOT_IN_FINAL_SLOT,
                        snippet.getAnimationId() + " is single-hit-only and must be the final slot");
            }
        }

        // With a ki finisher these last-slot checks are skipped, so the final snippet may have any
        // role.
        if (!kiFinisher) {
            // snippets is non-empty here, because the empty case without a ki finisher was
            // rejected above.
            StrikeComponentDescriptor last = snippets.get(snippets.size() - 1);
            if (last.getRole() != StrikeComponentDescriptor.SnippetRole.FINISHER) {
                return ValidationResult.reject(RejectionReason.LAST_SNIPPET_NOT_FINISHER,
                        "Final slot must be a FINISHER-role snippet, got " + last.getAnimationId());
            }
            if (last.isDragonMonkeyFinisherOnly() != category.isDragonMonkeyOnly()) {
                return ValidationResult.reject(RejectionReason.WRONG_DRAGON_MONKEY_FINISHER,
                        category.isDragonMonkeyOnly()
                                ? "Dragon/Monkey attacks must finish on dragon_fist or oozaru_fist"
                                : last.getAnimationId() + " may only be used to finish a Dragon/Monkey attack");
            }
        }

        return ValidationResult.ok();
    }
}
