// Stand-in for Minecraft's KeyMapping: a key binding and whether it is held down.
package net.minecraft.client;

public class KeyMapping {

    private final String name;
    private boolean down;

    public KeyMapping(String name) {
        this.name = name;
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    /** The player presses (true) or releases (false) the key. */
    public void setDown(boolean down) {
        this.down = down;
    }

    @Override
    public String toString() {
        return name;
    }
}
