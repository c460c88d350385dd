// Stand-in for Minecraft's EntityAnchorArgument: only its Anchor (feet or eyes).
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {

    public enum Anchor {
        FEET,
        EYES
    }
}
