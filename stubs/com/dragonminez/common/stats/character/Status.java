// Stand-in for DMZ's Status: only what this mod calls.
package com.dragonminez.common.stats.character;

/** Runtime flags of the player; not saved. */
public class Status {

    private boolean strikeLocked;

    public Status() {
    }

    public boolean isStrikeLocked() {
        return this.strikeLocked;
    }

    public void setStrikeLocked(boolean strikeLocked) {
        this.strikeLocked = strikeLocked;
    }
}
