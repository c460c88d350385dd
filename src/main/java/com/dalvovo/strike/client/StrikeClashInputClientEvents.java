package com.dalvovo.strike.client;

import com.dalvovo.network.NetworkHandler;
import com.dalvovo.strike.network.StrikeClashPressC2S;
import com.dragonminez.client.clash.ClientBeamClashState;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Captura el flanco de pulsación del botón de ataque mientras un Beam Clash está
 * activo y lo envía al servidor. El estado activo/inactivo lo publica
 * {@link com.dragonminez.client.clash.ClientBeamClashState}.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class StrikeClashInputClientEvents {

    /** Último estado del botón de ataque, para detectar el flanco de pulsación. */
    private static boolean wasDown;

    private StrikeClashInputClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Flanco de pulsación por tick de cliente: mantener pulsado no dispara,
        // solo cuenta la transición up→down.
        if (event.phase != TickEvent.Phase.END) return;
        if (!ClientBeamClashState.isActive()) {
            wasDown = false; // fuera del clash: no contaminar al entrar al siguiente
            return;
        }
        // Reads the held state of the attack key every tick. The edge test below needs the state,
        // not click events.
        boolean isDown = Minecraft.m_91087_().f_91066_.f_92096_.m_90857_();
        if (isDown && !wasDown) {
            // One packet per press. Holding the key down sends nothing more until it is released.
            NetworkHandler.CHANNEL.sendToServer(new StrikeClashPressC2S());
        }
        // Updated on every tick during a clash, so release followed by a new press fires again.
        wasDown = isDown;
    }
}
