package com.dalvovo.strike.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Memoization layer so the assembled sequence of a created attack is built
 * once per technique id instead of on every call. {@link #invalidate} drops a
 * technique's cached entry so a later assembly reflects its current contents.
 */
public final class CreatedAttackAssembly {

    /**
     * Entries are keyed by technique id only. The snippet list and the ki arguments are not part
     * of the key.
     */
    private static final Map<String, List<AssembledStrikeStep>> CACHE =
            new ConcurrentHashMap<>();

    private CreatedAttackAssembly() {
    }

    /** Delegates to the full overload with a {@link ComboKiMoveRole#NONE}/blank ki move. */
    public static List<AssembledStrikeStep> getOrAssemble(String techniqueId,
                                                            List<String> snippetAnimationIds) {
        return getOrAssemble(techniqueId, snippetAnimationIds, ComboKiMoveRole.NONE, "");
    }

    /**
     * Looks up each snippet animation id via
     * {@link StrikeComponentRegistry#BY_ANIMATION_ID} (unknown ids are skipped),
     * assembles the result with the given ki move role and id, and caches it
     * under {@code techniqueId}. A sequence with no snippets is only assembled
     * when a ki move finisher is set.
     */
    public static List<AssembledStrikeStep> getOrAssemble(String techniqueId,
                                                            List<String> snippetAnimationIds,
                                                            ComboKiMoveRole comboKiMoveRole,
                                                            String comboKiMoveId) {
        boolean hasKiOnlyCombo = comboKiMoveRole == ComboKiMoveRole.FINISHER
                && comboKiMoveId != null && !comboKiMoveId.isEmpty();
        // Empty input returns before the cache is read, so such a call never returns or stores a
        // cached entry.
        if ((snippetAnimationIds == null || snippetAnimationIds.isEmpty()) && !hasKiOnlyCombo) {
            return List.of();
        }
        // A hit returns the stored list even if the arguments differ from the ones it was built
        // with. Call invalidate whenever a technique's contents change.
        List<AssembledStrikeStep> cached = CACHE.get(techniqueId);
        if (cached != null) {
            return cached;
        }
        List<StrikeComponentDescriptor> snippets = (snippetAnimationIds == null || snippetAnimationIds.isEmpty())
                ? new ArrayList<>(0)
                : new ArrayList<>(snippetAnimationIds.size());
        if (snippetAnimationIds != null) {
            for (String animId : snippetAnimationIds) {
                StrikeComponentDescriptor descriptor = StrikeComponentRegistry.BY_ANIMATION_ID.get(animId);
                if (descriptor != null) {
                    snippets.add(descriptor);
                }
            }
        }
        // When every id is unknown, nothing is cached, so a later call retries the lookup.
        if (snippets.isEmpty() && !hasKiOnlyCombo) {
            return List.of();
        }
        List<AssembledStrikeStep> assembled =
                StrikeSequenceAssembler.assemble(snippets, comboKiMoveRole, comboKiMoveId);
        // Concurrent first calls for one id may each assemble, and the last put is the one kept.
        CACHE.put(techniqueId, assembled);
        return assembled;
    }

    public static void invalidate(String techniqueId) {
        CACHE.remove(techniqueId);
    }
}
