// Stand-in for DMZ's PlayerAttackHelper: only what this mod calls.
package com.dragonminez.common.combat.logic.player;

import com.dragonminez.common.combat.player.AttackHand;
import com.dragonminez.common.combat.player.ComboState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/** Each player's melee combo, slot by slot. */
public class PlayerAttackHelper {

    private static final Map<UUID, List<AttackHand>> COMBOS = new HashMap<>();

    private PlayerAttackHelper() {
    }

    public static void setCombo(Player player, List<AttackHand> combo) {
        COMBOS.put(player.m_20148_(), List.copyOf(combo));
    }

    /**
     * The attack in combo slot {@code comboCount}, swung with the item in the hand that swings it, or null past the
     * end of the combo (or with none).
     */
    public static AttackHand getCurrentAttack(Player player, int comboCount) {
        List<AttackHand> combo = COMBOS.get(player.m_20148_());
        if (combo == null || comboCount < 0 || comboCount >= combo.size()) {
            return null;
        }
        AttackHand slot = combo.get(comboCount);
        ComboState state = new ComboState(comboCount, combo.size());
        if (slot.isOffHand()) {
            return new AttackHand(slot.attack(), state, true, slot.attributes(), player.getItemInHand(InteractionHand.OFF_HAND));
        }
        return new AttackHand(slot.attack(), state, false, slot.attributes(), player.m_21205_());
    }
}
