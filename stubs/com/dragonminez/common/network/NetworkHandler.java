// Stand-in for DMZ's NetworkHandler: only what this mod calls.
package com.dragonminez.common.network;

import com.dragonminez.common.network.C2S.NPCActionC2S;
import com.dragonminez.common.network.C2S.InstantTransmissionTravelC2S;
import com.dragonminez.common.network.S2C.BeamClashStateS2C;
import com.dragonminez.common.network.S2C.MeleeAnimationS2C;
import com.dragonminez.common.network.S2C.ProgressionSyncS2C;
import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.network.S2C.TriggerAnimationS2C;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** DMZ's own channel, dragonminez:main. */
public final class NetworkHandler {

    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dragonminez", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private static int nextId = 0;

    private NetworkHandler() {
    }

    public static void register() {
        INSTANCE.registerMessage(nextId++, BeamClashStateS2C.class, BeamClashStateS2C::encode, BeamClashStateS2C::decode, BeamClashStateS2C::handle);
        INSTANCE.registerMessage(nextId++, MeleeAnimationS2C.class, MeleeAnimationS2C::encode, MeleeAnimationS2C::decode, MeleeAnimationS2C::handle);
        INSTANCE.registerMessage(nextId++, TriggerAnimationS2C.class, TriggerAnimationS2C::encode, TriggerAnimationS2C::decode, TriggerAnimationS2C::handle);
        INSTANCE.registerMessage(nextId++, ProgressionSyncS2C.class, ProgressionSyncS2C::encode, ProgressionSyncS2C::decode, ProgressionSyncS2C::handle);
        INSTANCE.registerMessage(nextId++, NPCActionC2S.class, NPCActionC2S::encode, NPCActionC2S::decode, NPCActionC2S::handle);
        INSTANCE.registerMessage(nextId++, InstantTransmissionTravelC2S.class, InstantTransmissionTravelC2S::encode, InstantTransmissionTravelC2S::decode, InstantTransmissionTravelC2S::handle);
        INSTANCE.registerMessage(nextId++, StatsSyncS2C.class, StatsSyncS2C::encode, StatsSyncS2C::decode, StatsSyncS2C::handle);
    }

    /** Sends to the entity itself (if a player) and every player tracking it. */
    public static <MSG> void sendToTrackingEntityAndSelf(MSG message, Entity entity) {
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), message);
    }
}
