// Stand-in for DMZ's ComboState: only what this mod's mixins name.
package com.dragonminez.common.combat.player;

/** Where a melee combo stands: the slot being swung out of the combo's length. */
public record ComboState(int current, int length) {
}
