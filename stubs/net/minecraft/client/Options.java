// Stand-in for Minecraft's Options: the key bindings this mod reads.
package net.minecraft.client;

public class Options {

    /** keyAttack */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack");
}
