package com.dalvovo.strike.registry;

import java.util.Objects;

/**
 * Immutable metadata for one reusable strike snippet.
 */
public class StrikeComponentDescriptor {

    /**
     * The role decides slot eligibility. Only FINISHER may end a sequence that has no ki finisher.
     */
    public enum SnippetRole {
        OPENER,
        MID,
        /** Eligible for the final slot of a sequence */
        FINISHER
    }

    /**
     * Hit pattern of a snippet. {@link #COMBO_KI_FINISHER} and
     * {@link #COMBO_KI_PROPELLER} are synthetic and only produced by
     * {@link #forComboKiFinisher} and {@link #forComboKiPropeller}.
     */
    public enum StrikeHitMechanism {
        STANDARD,
        LAUNCH,
        STUN,
        TARGET_DIRECTED,
        TARGET_RELATIVE,
        COMBO_KI_FINISHER,
        COMBO_KI_PROPELLER
    }

    private final String           animationId;
    private final SnippetRole      role;
    /** Origin technique ID */
    private final String           originTechniqueId;
    /** 0-based position in the original technique sequence */
    private final int              originalSequenceIndex;
    /** Tick at which the hit lands */
    private final int              hitTick;
    /** Clip end in ticks. Equals {@link #hitTick} when no separate value was given. */
    private final int              clipEndTick;
    private final float            forwardForce;
    private final float            upwardForce;
    /** Whether this animation has a matching reaction animation */
    private final boolean          hasReactionAnim;
    /** Hit pattern of this snippet. */
    private final StrikeHitMechanism mechanism;
    /** If true this snippet may only be the final snippet of a sequence. */
    private final boolean          singleHitOnly;
    /** If true this snippet may only finish a Dragon/Monkey attack, which in turn must finish on such a snippet. */
    private final boolean          dragonMonkeyFinisherOnly;

    /**
     * Constructor with the clip end equal to the hit tick.
     */
    public StrikeComponentDescriptor(String animationId,
                                     SnippetRole role,
                                     String originTechniqueId,
                                     int originalSequenceIndex,
                                     int hitTick,
                                     float forwardForce,
                                     float upwardForce,
                                     boolean hasReactionAnim,
                                     StrikeHitMechanism mechanism,
                                     boolean singleHitOnly,
                                     boolean dragonMonkeyFinisherOnly) {
        // hitTick is passed twice, so clipEndTick equals hitTick.
        this(animationId, role, originTechniqueId, originalSequenceIndex,
                hitTick, hitTick, forwardForce, upwardForce, hasReactionAnim,
                mechanism, singleHitOnly, dragonMonkeyFinisherOnly);
    }

    /**
     * Constructor with separate hit tick and clip-end tick.
     *
     * @param hitTick              tick at which the hit lands
     * @param clipEndTick          tick at which the clip ends
     */
    public StrikeComponentDescriptor(String animationId,
                                     SnippetRole role,
                                     String originTechniqueId,
                                     int originalSequenceIndex,
                                     int hitTick,
                                     int clipEndTick,
                                     float forwardForce,
                                     float upwardForce,
                                     boolean hasReactionAnim,
                                     StrikeHitMechanism mechanism,
                                     boolean singleHitOnly,
                                     boolean dragonMonkeyFinisherOnly) {
        // animationId, role, origin and mechanism must be non-null. Ticks, forces and the index
        // are stored as given, with no range check.
        this.animationId             = Objects.requireNonNull(animationId, "animationId");
        this.role                    = Objects.requireNonNull(role, "role");
        this.originTechniqueId       = Objects.requireNonNull(originTechniqueId, "originTechniqueId");
        this.originalSequenceIndex   = originalSequenceIndex;
        this.hitTick                 = hitTick;
        this.clipEndTick             = clipEndTick;
        this.forwardForce            = forwardForce;
        this.upwardForce             = upwardForce;
        this.hasReactionAnim         = hasReactionAnim;
        this.mechanism               = Objects.requireNonNull(mechanism, "mechanism");
        this.singleHitOnly           = singleHitOnly;
        this.dragonMonkeyFinisherOnly = dragonMonkeyFinisherOnly;
    }

    /** Clip-end tick of a combo ki move finisher. */
    private static final int COMBO_KI_FINISHER_HOLD_TICKS = 20;
    /** Clip-end tick of a combo ki move propeller. */
    private static final int COMBO_KI_PROPELLER_HOLD_TICKS = 10;

    /**
     * Synthetic descriptor for a ki move used as combo finisher: FINISHER role,
     * no forces and no reaction animation.
     */
    public static StrikeComponentDescriptor forComboKiFinisher(String kiMoveTechniqueId) {
        Objects.requireNonNull(kiMoveTechniqueId, "kiMoveTechniqueId");
        // The ki move id fills both animationId and origin, so an origin-unlock check on this
        // descriptor tests the ki move id itself. The hit is at tick 0 and the clip ends at tick
        // 20. Both flags are false, so under the exact flag match it fits only categories that are
        // not dragon/monkey-only.
        return new StrikeComponentDescriptor(
                kiMoveTechniqueId,
                SnippetRole.FINISHER,
                kiMoveTechniqueId,
                0,
                0,
                COMBO_KI_FINISHER_HOLD_TICKS,
                0.0f,
                0.0f,
                false,
                StrikeHitMechanism.COMBO_KI_FINISHER,
                false,
                false);
    }

    /**
     * Synthetic descriptor for a ki move used as combo propeller: OPENER role,
     * no forces and no reaction animation.
     */
    public static StrikeComponentDescriptor forComboKiPropeller(String kiMoveTechniqueId) {
        Objects.requireNonNull(kiMoveTechniqueId, "kiMoveTechniqueId");
        // The OPENER role makes isFinisherRole false, so this can never end a sequence. The hit is
        // at tick 0 and the clip ends at tick 10.
        return new StrikeComponentDescriptor(
                kiMoveTechniqueId,
                SnippetRole.OPENER,
                kiMoveTechniqueId,
                0,
                0,
                COMBO_KI_PROPELLER_HOLD_TICKS,
                0.0f,
                0.0f,
                false,
                StrikeHitMechanism.COMBO_KI_PROPELLER,
                false,
                false);
    }

    public String           getAnimationId()            { return animationId; }
    public SnippetRole      getRole()                   { return role; }
    public String           getOriginTechniqueId()      { return originTechniqueId; }
    public int              getOriginalSequenceIndex()  { return originalSequenceIndex; }

    public int              getHitTick()                 { return hitTick; }
    public int              getClipEndTick()            { return clipEndTick; }
    public float            getForwardForce()            { return forwardForce; }
    public float            getUpwardForce()             { return upwardForce; }
    public boolean          hasReactionAnim()            { return hasReactionAnim; }

    public StrikeHitMechanism getMechanism()             { return mechanism; }

    public boolean          isSingleHitOnly()            { return singleHitOnly; }
    /**
     * This is the same as comparing getRole with FINISHER, which the rules code does directly.
     */
    public boolean          isFinisherRole()             { return role == SnippetRole.FINISHER; }

    public boolean          isDragonMonkeyFinisherOnly() { return dragonMonkeyFinisherOnly; }

    @Override
    public String toString() {
        // Forces, mechanism, clip end and flags are left out.
        return "StrikeComponentDescriptor{" + animationId + ", role=" + role
                + ", origin=" + originTechniqueId + ", hitTick=" + hitTick + "}";
    }
}
