// Stand-in for DMZ's EntityStatDebuffs: stat debuffs on entities without DMZ stats, as attribute modifiers.
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A debuff on an entity's stat is a total multiplier (one plus the factor) on the attribute behind it, STR on the
 * attack damage; it is taken off when its ticks run out (counted on server ticks).
 */
@Mod.EventBusSubscriber(modid = "dragonminez")
public final class EntityStatDebuffs {

    private static final UUID DEBUFF_ID = UUID.fromString("5f1d3c52-7a0e-4c44-9a7b-3b1f0e2d9c11");
    private static final Map<String, Attribute> ATTRIBUTES = Map.of("STR", Attributes.f_22281_);
    private static final Map<LivingEntity, Map<Attribute, Integer>> ACTIVE = new HashMap<>();

    private EntityStatDebuffs() {
    }

    /** Whether the stat has an attribute on entities. */
    public static boolean isSupported(String stat) {
        return ATTRIBUTES.containsKey(stat);
    }

    /** Puts the debuff on the entity's attribute for that stat, in place of one already on it. */
    public static void applyDebuff(LivingEntity entity, String stat, double factor, int durationTicks) {
        Attribute attribute = ATTRIBUTES.get(stat);
        if (attribute == null) {
            return;
        }
        entity.m_21051_(attribute).m_22120_(DEBUFF_ID);
        entity.m_21051_(attribute).addModifier(new AttributeModifier(DEBUFF_ID, "dmz_stat_debuff", factor,
                AttributeModifier.Operation.MULTIPLY_TOTAL));
        ACTIVE.computeIfAbsent(entity, e -> new HashMap<>()).put(attribute, durationTicks);
    }

    /** A new world starts with none. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        ACTIVE.clear();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        for (Iterator<Map.Entry<LivingEntity, Map<Attribute, Integer>>> it = ACTIVE.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<LivingEntity, Map<Attribute, Integer>> entry = it.next();
            entry.getValue().replaceAll((attribute, left) -> left - 1);
            entry.getValue().entrySet().removeIf(debuff -> {
                if (debuff.getValue() > 0) {
                    return false;
                }
                entry.getKey().m_21051_(debuff.getKey()).m_22120_(DEBUFF_ID);
                return true;
            });
            if (entry.getValue().isEmpty()) {
                it.remove();
            }
        }
    }
}
