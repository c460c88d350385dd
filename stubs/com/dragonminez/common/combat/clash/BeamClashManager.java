// Stand-in for DMZ's BeamClashManager: starts a clash where two ki attacks meet, ticks clashes, takes presses.
package com.dragonminez.common.combat.clash;

import java.util.ArrayList;
import java.util.List;

import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.BeamClashStateS2C;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dragonminez")
public final class BeamClashManager {

    /** How close two ki attacks come before they clash. */
    private static final double CLASH_DISTANCE = 2.0;

    private static List<BeamClash> ACTIVE_CLASHES = new ArrayList<>();

    private BeamClashManager() {
    }

    /** The clash a ki attack or its owner is in, or null. */
    public static BeamClash clashOf(Object projectileOrOwner) {
        for (BeamClash clash : ACTIVE_CLASHES) {
            for (ClashParticipant side : List.of(clash.a(), clash.b())) {
                if (side.projectile() == projectileOrOwner || side.owner() == projectileOrOwner) {
                    return clash;
                }
            }
        }
        return null;
    }

    /** Called by a ki attack each server tick: starts a clash with the first ki attack near it that clashes. */
    public static void tryStartClash(AbstractKiProjectile ki) {
        AABB around = new AABB(ki.m_20182_(), ki.m_20182_()).m_82400_(CLASH_DISTANCE);
        for (AbstractKiProjectile other : ki.m_9236_().m_6443_(AbstractKiProjectile.class, around, o -> o != ki)) {
            if (beamsClash(ki, other)) {
                BeamClash clash = new BeamClash(new ClashParticipant(ki.m_19749_(), ki),
                        new ClashParticipant(other.m_19749_(), other));
                ACTIVE_CLASHES.add(clash);
                sendState(clash, true);
                return;
            }
        }
    }

    /** Two live ki attacks of different owners, neither already clashing, within the clash distance. */
    private static boolean beamsClash(AbstractKiProjectile first, AbstractKiProjectile second) {
        return first.m_6084_() && second.m_6084_()
                && first.m_19749_() != null && second.m_19749_() != null && first.m_19749_() != second.m_19749_()
                && clashOf(first) == null && clashOf(second) == null
                && first.m_20182_().m_82554_(second.m_20182_()) <= CLASH_DISTANCE;
    }

    /** The player pressed the clash key: their side of their clash gets the press. */
    public static void handlePlayerPress(ServerPlayer player) {
        for (BeamClash clash : ACTIVE_CLASHES) {
            ClashParticipant side = clash.a().owner() == player ? clash.a() : clash.b().owner() == player ? clash.b() : null;
            if (side != null) {
                side.registerPlayerPress();
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        for (BeamClash clash : new ArrayList<>(ACTIVE_CLASHES)) {
            BeamClash.Result result = clash.tick();
            if (result != BeamClash.Result.RUNNING) {
                ACTIVE_CLASHES.remove(clash);
                clash.resolve(result);
                sendState(clash, false);
            }
        }
    }

    /** A new world starts with no clashes. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        ACTIVE_CLASHES.clear();
    }

    /** The clash HUD of each player in the clash. */
    private static void sendState(BeamClash clash, boolean active) {
        for (ClashParticipant side : List.of(clash.a(), clash.b())) {
            if (side.owner() instanceof ServerPlayer player) {
                ClashParticipant other = side == clash.a() ? clash.b() : clash.a();
                BeamClashStateS2C state = active ? new BeamClashStateS2C(true, 0.0F, 0.0F, 0.0F, clash.advantage(),
                        side.projectile().m_19879_(), other.owner().m_19879_()) : BeamClashStateS2C.inactive();
                NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), state);
            }
        }
    }
}
