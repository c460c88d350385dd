/*
 * Builds the fixed catalogue of strike snippets as one immutable list and a lookup map keyed by
 * animation id. Entries are grouped by origin technique: most techniques and every combo
 * contribute an OPENER, any MID entries and a FINISHER, while dragon_fist, oozaru_fist and
 * super_god_fist contribute a single FINISHER. StrikeSnippetTimingConfig walks ENTRIES to seed its
 * timing file. StrikeSequenceAssembler compares the origin id and sequence index of neighbouring
 * descriptors to choose transitions between steps.
 */
package com.dalvovo.strike.registry;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Holds only static data built during class initialisation, so an exception thrown by any
 * descriptor constructor or by building the map appears as a failure to load this class.
 */
public final class StrikeComponentRegistry {
    /**
     * Private, so the class serves only as a holder for its two static fields.
     */
    private StrikeComponentRegistry() {}

    /**
     * List.of returns an immutable list that rejects null elements, so snippets cannot be added or
     * swapped at runtime; a new snippet needs a new constructor call here. Within each origin the
     * integer after the origin id counts up from 0 in list order (meteor 0, 1, 2, 3; combo3 0, 1).
     * The first entry of a group is the OPENER and the last is the FINISHER. The boolean just
     * before the mechanism is true for every skp. entry and false for the combo entries, which
     * also use ids without the skp. prefix. The three single-entry origins use a constructor with
     * one extra int argument. Only dragon_fist and oozaru_fist pass true for the final two
     * booleans. combo2 passes 1.2F on its opener and -2.5F on its finisher, where most other
     * entries pass 0.0F.
     */
    public static final List<StrikeComponentDescriptor> ENTRIES = List.of(
        // ── Meteor Strike (meteor) ───────────────────────────────────────────
        new StrikeComponentDescriptor("skp.meteor_hit1",
            StrikeComponentDescriptor.SnippetRole.OPENER, "meteor", 0, 10, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("skp.meteor_hit2",
            StrikeComponentDescriptor.SnippetRole.MID, "meteor", 1, 10, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("skp.meteor_hit3",
            StrikeComponentDescriptor.SnippetRole.MID, "meteor", 2, 10, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("skp.meteor_finisher",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "meteor", 3, 10, 2.5F, 0.4F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),

        // ── Wolf Fang Fist (wolf_fang) ───────────────────────────────────────
        new StrikeComponentDescriptor("skp.wolf_fang_hit1",
            StrikeComponentDescriptor.SnippetRole.OPENER, "wolf_fang", 0, 10, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("skp.wolf_fang_hit2",
            StrikeComponentDescriptor.SnippetRole.MID, "wolf_fang", 1, 10, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("skp.wolf_fang_hit3",
            StrikeComponentDescriptor.SnippetRole.MID, "wolf_fang", 2, 10, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        // Finisher uses TARGET_DIRECTED.
        new StrikeComponentDescriptor("skp.wolf_fang_finisher",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "wolf_fang", 3, 7, 1.8F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.TARGET_DIRECTED, false, false),

        // ── Kaioken Attack (kaioken_attack) ──────────────────────────────────
        new StrikeComponentDescriptor("skp.kaioken_attack_hit1",
            StrikeComponentDescriptor.SnippetRole.OPENER, "kaioken_attack", 0, 10, 1.5F, 0.4F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("skp.kaioken_attack_hit2",
            StrikeComponentDescriptor.SnippetRole.MID, "kaioken_attack", 1, 5, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        // Hit 3 is STANDARD, not STUN.
        new StrikeComponentDescriptor("skp.kaioken_attack_hit3",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "kaioken_attack", 2, 5, 3.5F, 0.2F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),

        // ── Deadly Dance (deadly_dance) ──────────────────────────────────────
        new StrikeComponentDescriptor("skp.deadly_dance_hit1",
            StrikeComponentDescriptor.SnippetRole.OPENER, "deadly_dance", 0, 10, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("skp.deadly_dance_hit2",
            StrikeComponentDescriptor.SnippetRole.MID, "deadly_dance", 1, 10, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("skp.deadly_dance_finisher",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "deadly_dance", 2, 20, 0.5F, 1.5F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        // ── Deadly Dance Vegetto (deadly_dance_vegetto) ──────────────────────
        new StrikeComponentDescriptor("skp.deadly_dance_vegetto_hit1",
            StrikeComponentDescriptor.SnippetRole.OPENER, "deadly_dance_vegetto", 0, 10, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("skp.deadly_dance_vegetto_hit2",
            StrikeComponentDescriptor.SnippetRole.MID, "deadly_dance_vegetto", 1, 10, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("skp.deadly_dance_vegetto_finisher",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "deadly_dance_vegetto", 2, 20, 0.5F, 1.5F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),

        // ── Dragon Fist (dragon_fist) ────────────────────────────────────────
        // FINISHER-only; uses STUN.
        new StrikeComponentDescriptor("skp.dragon_fist",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "dragon_fist", 0, 5, 60, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STUN, true, true),

        // ── Oozaru Fist (oozaru_fist) ────────────────────────────────────────
        // FINISHER-only; uses STUN.
        new StrikeComponentDescriptor("skp.oozaru_fist",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "oozaru_fist", 0, 20, 35, 0.0F, 0.0F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STUN, true, true),

        // ── Super God Fist (super_god_fist) ──────────────────────────────────
        // Single terminal FINISHER hit.
        new StrikeComponentDescriptor("skp.super_god_fist",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "super_god_fist", 0, 14, 25, 4.0F, 0.6F, true,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),

        // ── Combo moves ──────────────────────────────────────────────────────
        // combo1: 2 hits; hit 2 (index 1) is the finisher.
        new StrikeComponentDescriptor("combo1_hit1",
            StrikeComponentDescriptor.SnippetRole.OPENER, "combo1", 0, 12, 0.0F, 0.0F, false,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        new StrikeComponentDescriptor("combo1_hit2",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "combo1", 1, 10, 4.0F, 0.6F, false,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        // combo2: 2 hits with the launch mechanism on both.
        new StrikeComponentDescriptor("combo2_hit1",
            StrikeComponentDescriptor.SnippetRole.OPENER, "combo2", 0, 12, 0.0F, 1.2F, false,
            StrikeComponentDescriptor.StrikeHitMechanism.LAUNCH, false, false),
        new StrikeComponentDescriptor("combo2_finisher",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "combo2", 1, 12, 0.0F, -2.5F, false,
            StrikeComponentDescriptor.StrikeHitMechanism.LAUNCH, false, false),
        // combo3: 2 hits.
        new StrikeComponentDescriptor("combo3_hit1",
            StrikeComponentDescriptor.SnippetRole.OPENER, "combo3", 0, 6, 0.0F, 0.0F, false,
            StrikeComponentDescriptor.StrikeHitMechanism.STANDARD, false, false),
        // Finisher hit uses the TARGET_RELATIVE mechanism.
        new StrikeComponentDescriptor("combo3_finisher",
            StrikeComponentDescriptor.SnippetRole.FINISHER, "combo3", 1, 11, 3.0F, 0.5F, false,
            StrikeComponentDescriptor.StrikeHitMechanism.TARGET_RELATIVE, false, false)
    );

    /**
     * Collectors.toMap throws IllegalStateException on a repeated key, so every animation id in
     * ENTRIES must be unique or class initialisation fails. This field must stay declared after
     * ENTRIES, because static fields initialise in textual order and streaming ENTRIES before it
     * is assigned would hit null. Each value is the same descriptor object that is held in
     * ENTRIES.
     */
    public static final Map<String, StrikeComponentDescriptor> BY_ANIMATION_ID =
        ENTRIES.stream().collect(Collectors.toMap(StrikeComponentDescriptor::getAnimationId, d -> d));
}
