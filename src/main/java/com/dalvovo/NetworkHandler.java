/*
 * Creates the mod's one SimpleChannel and registers its four packet types under discriminator IDs
 * 0 to 3, in call order.
 */
package com.dalvovo;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Central packet registry for dalvovo, on its own channel in the mod's
 * namespace.
 */
public final class NetworkHandler {

    private static final String PROTOCOL_VERSION = "1";

    /**
     * A peer connects only when both sides report the same protocol string, so changing it rejects
     * peers still on the old value.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dalvovo", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * IDs come from registration order, so client and server must call register in the same order;
     * inserting a packet shifts every later ID.
     */
    private static int nextId = 0;

    public static void register() {
        CHANNEL.registerMessage(nextId++, SyncStackedDrainS2C.class,
                SyncStackedDrainS2C::encode,
                SyncStackedDrainS2C::decode,
                SyncStackedDrainS2C::handle);
        CHANNEL.registerMessage(nextId++, SyncConfigS2C.class,
                SyncConfigS2C::encode,
                SyncConfigS2C::decode,
                SyncConfigS2C::handle);
        CHANNEL.registerMessage(nextId++, InstantTransmissionModeC2S.class,
                InstantTransmissionModeC2S::encode,
                InstantTransmissionModeC2S::decode,
                InstantTransmissionModeC2S::handle);
        CHANNEL.registerMessage(nextId++, ReloadClientConfigS2C.class,
                ReloadClientConfigS2C::encode,
                ReloadClientConfigS2C::decode,
                ReloadClientConfigS2C::handle);
    }

    private NetworkHandler() {}
}
