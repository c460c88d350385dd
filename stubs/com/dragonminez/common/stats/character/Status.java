// Stand-in for DMZ's Status: only what this mod calls.
package com.dragonminez.common.stats.character;

import java.util.UUID;

/**
 * Runtime flags of the player; not saved. A fused pair has one leader; each half stores the other's UUID as its
 * partner, and the fusion type names how they fused (e.g. "POTHALA" for the Potara earrings).
 */
public class Status {

    private boolean strikeLocked;
    private boolean fused;
    private boolean fusionLeader;
    private UUID fusionPartnerUUID;
    private String fusionType;
    private boolean pothalaBroken;
    private boolean blocking;
    private int blockStartTick;
    private boolean chargingKi;

    public Status() {
    }

    public boolean isStrikeLocked() {
        return this.strikeLocked;
    }

    public void setStrikeLocked(boolean strikeLocked) {
        this.strikeLocked = strikeLocked;
    }

    public boolean isFused() {
        return this.fused;
    }

    public boolean isFusionLeader() {
        return this.fusionLeader;
    }

    /** The other half of the fusion; null when not fused. */
    public UUID getFusionPartnerUUID() {
        return this.fusionPartnerUUID;
    }

    /** How the pair fused, e.g. "POTHALA"; null when not fused. */
    public String getFusionType() {
        return this.fusionType;
    }

    /** Whether this player's Pothala earrings have broken. */
    public boolean isPothalaBroken() {
        return this.pothalaBroken;
    }

    public void setPothalaBroken(boolean pothalaBroken) {
        this.pothalaBroken = pothalaBroken;
    }

    /** Sets every fusion field of one half of a pair at once. */
    public void setFusion(boolean leader, UUID partner, String type) {
        this.fused = true;
        this.fusionLeader = leader;
        this.fusionPartnerUUID = partner;
        this.fusionType = type;
    }

    /** Clears the fusion fields (not the broken earrings). */
    public void clearFusion() {
        this.fused = false;
        this.fusionLeader = false;
        this.fusionPartnerUUID = null;
        this.fusionType = null;
    }

    /** Whether the player holds its guard up (DMZ's block key). */
    public boolean isBlocking() {
        return this.blocking;
    }

    /** The server tick the guard went up at; a hit soon after is a parry. */
    public int getBlockStartTick() {
        return this.blockStartTick;
    }

    /** Raises the guard at the given server tick. */
    public void startBlocking(int tick) {
        this.blocking = true;
        this.blockStartTick = tick;
    }

    public void stopBlocking() {
        this.blocking = false;
    }

    /** Whether the player is charging ki (DMZ's charge key held). */
    public boolean isChargingKi() {
        return this.chargingKi;
    }

    public void setChargingKi(boolean chargingKi) {
        this.chargingKi = chargingKi;
    }
}
