// Stand-in for DMZ's ClientBeamClashState: the clash HUD state this client last received (BeamClashStateS2C).
package com.dragonminez.client.clash;

public final class ClientBeamClashState {

    private static boolean active;
    private static float advantage = 0.5F;

    private ClientBeamClashState() {
    }

    /** Takes the state the server sent; drawing the HUD from it is the host's. */
    public static void update(boolean isActive, float viewerAdvantage, int opponent) {
        active = isActive;
        advantage = viewerAdvantage;
    }

    /** Whether this client's player is in a clash. */
    public static boolean isActive() {
        return active;
    }

    /** This player's share of the clash, 0 to 1. */
    public static float getAdvantage() {
        return advantage;
    }

}
