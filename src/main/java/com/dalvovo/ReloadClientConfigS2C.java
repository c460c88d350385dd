package com.dalvovo;

import com.dalvovo.config.DalvoVoClientConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client signal (no payload) telling the client to re-read its own
 * {@code client_config.json}. Sent by {@link DMZReloadHook} on {@code /dmzreload}.
 */
public class ReloadClientConfigS2C {

    /**
     * There is no payload. encode writes nothing and decode reads nothing.
     */
    public static void encode(ReloadClientConfigS2C msg, FriendlyByteBuf buf) {
    }

    public static ReloadClientConfigS2C decode(FriendlyByteBuf buf) {
        return new ReloadClientConfigS2C();
    }

    public static void handle(ReloadClientConfigS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // The client config reloads on the client main thread. Errors in load are caught there and
        // only logged.
        ctx.get().enqueueWork(() -> {
            DalvoVoClientConfig.load();
            DalvoVoExperience.LOGGER.info(
                    "[DalvoVoExperience] Received reload signal from server - reloaded client config (kiSenseShaderCompatMode).");
        });
        ctx.get().setPacketHandled(true);
    }
}
