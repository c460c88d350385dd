// Stand-in for DMZ's StatsEvents: only what this mod calls.
package com.dragonminez.server.events.players;

import java.util.UUID;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class StatsEvents {

    private static final UUID HEALTH_BONUS_ID = UUID.fromString("2a7c1e54-6f0b-4d1e-9b3a-5c8e7d2f4a61");

    private StatsEvents() {
    }

    /**
     * Makes the player's max health attribute equal the stats' max health: the old DMZ health modifier is replaced
     * by one adding the difference to the attribute's base. Health itself is left as it is.
     */
    public static void applyHealthBonus(ServerPlayer player) {
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
            maxHealth.m_22120_(HEALTH_BONUS_ID);
            double bonus = data.getMaxHealth() - maxHealth.getBaseValue();
            if (bonus != 0.0) {
                maxHealth.addModifier(new AttributeModifier(HEALTH_BONUS_ID, "DMZ health bonus", bonus,
                        AttributeModifier.Operation.ADDITION));
            }
        });
    }
}
