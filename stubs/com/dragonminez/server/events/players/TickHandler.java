// Stand-in for DMZ's TickHandler: each server player's ki regen per tick, and the ki charge it asks DMZ's bus about;
// its cooldowns and secondary stat effects count down.
package com.dragonminez.server.events.players;

import com.dragonminez.common.events.DMZEvent;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Resources;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dragonminez")
public class TickHandler {

    private static final double SECONDS_PER_TICK = 1.0 / 20.0;

    private TickHandler() {
    }

    /**
     * At the end of each server player's tick: a charging player's KiChargeEvent is posted first (canceled: no regen
     * from here this tick), then the ki regen of one tick, at the charging or the passive rate.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            data.getCooldowns().tick();
            data.getSecondaryStatEffects().tick();
            boolean isCharging = data.getStatus().isChargingKi();
            if (isCharging && MinecraftForge.EVENT_BUS.post(new DMZEvent.KiChargeEvent(player))) {
                return;
            }
            regenerateEnergy(player, data, isCharging, SECONDS_PER_TICK);
        });
    }

    /** Adds the ki regained over the given seconds at the regen rate (charging or not), up to max ki. */
    public static void regenerateEnergy(ServerPlayer player, StatsData data, boolean isCharging, double seconds) {
        Resources resources = data.getResources();
        double regained = data.getEnergyRegenPerSecond(isCharging) * seconds;
        resources.setCurrentEnergy((float) Math.min(data.getMaxEnergy(), resources.getCurrentEnergy() + regained));
    }
}
