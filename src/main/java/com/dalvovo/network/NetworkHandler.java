/*
 * Creates the mod's single SimpleChannel and registers every packet class on it with its encode,
 * decode and handle methods. register() has to run before any of these packets is sent, because a
 * message class can only be sent once it is registered. Discriminators come from a counter taken
 * in registration order, so client and server must register the same classes in the same order for
 * IDs to line up. Other code sends through CHANNEL directly or through
 * sendToTrackingEntityAndSelf.
 */
package com.dalvovo.network;

import com.dalvovo.ReloadClientConfigS2C;
import com.dalvovo.instanttransmission.network.InstantTransmissionModeC2S;
import com.dalvovo.stackeddrain.network.SyncStackedDrainS2C;
import com.dalvovo.strike.network.CreateStrikeAttackC2S;
import com.dalvovo.strike.network.StrikeClashEvasionMarkerS2C;
import com.dalvovo.strike.network.StrikeClashPressC2S;
import com.dalvovo.strike.network.StrikeClashSagaPunchMarkerS2C;
import com.dalvovo.strike.network.StrikeClashTypeFlagS2C;
import com.dalvovo.strike.network.StrikeCosmeticOverrideS2C;
import com.dalvovo.strike.network.StrikeUnlockSyncS2C;
import com.dalvovo.strike.network.SyncStrikeExtrasS2C;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Registers DalvoVo's custom packets on a simple channel under the dalvovo namespace.
 */
public final class NetworkHandler {

    /**
     * The client and server sides each accept only an exact match of this string, so a peer
     * reporting any other value is treated as incompatible.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Channel id is dalvovo:main. The supplier reports the local version and the two equals checks
     * test the remote one.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dalvovo", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Each registration takes the current value and then increments it, so the position of a
     * registerMessage line fixes that packet's ID.
     */
    private static int nextId = 0;

    /**
     * IDs follow line order: SyncStackedDrainS2C gets 0, SyncConfigS2C 1,
     * InstantTransmissionModeC2S 2, StrikeClashPressC2S 3, and so on. Inserting or removing a line
     * shifts every later ID.
     */
    public static void register() {
        CHANNEL.registerMessage(nextId++, SyncStackedDrainS2C.class, SyncStackedDrainS2C::encode, SyncStackedDrainS2C::decode, SyncStackedDrainS2C::handle);
        CHANNEL.registerMessage(nextId++, SyncConfigS2C.class, SyncConfigS2C::encode, SyncConfigS2C::decode, SyncConfigS2C::handle);
        CHANNEL.registerMessage(nextId++, InstantTransmissionModeC2S.class, InstantTransmissionModeC2S::encode, InstantTransmissionModeC2S::decode, InstantTransmissionModeC2S::handle);
        // Strike clash client responses
        CHANNEL.registerMessage(nextId++, StrikeClashPressC2S.class, StrikeClashPressC2S::encode, StrikeClashPressC2S::decode, StrikeClashPressC2S::handle);
        // Strike clash client markers
        CHANNEL.registerMessage(nextId++, StrikeClashEvasionMarkerS2C.class, StrikeClashEvasionMarkerS2C::encode, StrikeClashEvasionMarkerS2C::decode, StrikeClashEvasionMarkerS2C::handle);
        // Registered right after the evasion marker, so the marker packets get consecutive IDs.
        CHANNEL.registerMessage(nextId++, StrikeClashSagaPunchMarkerS2C.class, StrikeClashSagaPunchMarkerS2C::encode, StrikeClashSagaPunchMarkerS2C::decode, StrikeClashSagaPunchMarkerS2C::handle);
        CHANNEL.registerMessage(nextId++, StrikeClashTypeFlagS2C.class, StrikeClashTypeFlagS2C::encode, StrikeClashTypeFlagS2C::decode, StrikeClashTypeFlagS2C::handle);
        // Custom Strike creation
        CHANNEL.registerMessage(nextId++, CreateStrikeAttackC2S.class, CreateStrikeAttackC2S::encode, CreateStrikeAttackC2S::decode, CreateStrikeAttackC2S::handle);
        // Strike unlock sync
        CHANNEL.registerMessage(nextId++, StrikeUnlockSyncS2C.class, StrikeUnlockSyncS2C::encode, StrikeUnlockSyncS2C::decode, StrikeUnlockSyncS2C::handle);
        // Strike cosmetic override sync
        CHANNEL.registerMessage(nextId++, StrikeCosmeticOverrideS2C.class, StrikeCosmeticOverrideS2C::encode, StrikeCosmeticOverrideS2C::decode, StrikeCosmeticOverrideS2C::handle);
        // Combined strike extras sync
        CHANNEL.registerMessage(nextId++, SyncStrikeExtrasS2C.class, SyncStrikeExtrasS2C::encode, SyncStrikeExtrasS2C::decode, SyncStrikeExtrasS2C::handle);
        // Live-edit config menu (server -> client open-on-page)
        CHANNEL.registerMessage(nextId++, OpenConfigMenuS2C.class, OpenConfigMenuS2C::encode, OpenConfigMenuS2C::decode, OpenConfigMenuS2C::handle);
        // Live-edit config menu (client -> server field writes)
        CHANNEL.registerMessage(nextId++, SetFeatureToggleC2S.class, SetFeatureToggleC2S::encode, SetFeatureToggleC2S::decode, SetFeatureToggleC2S::handle);
        // These three belong to the live-edit menu too: SetTuningFieldC2S carries numeric/boolean
        // tuning writes, and SetCompatFieldC2S a compat write whose success triggers a
        // SyncCompatConfigS2C broadcast to all players.
        CHANNEL.registerMessage(nextId++, SetTuningFieldC2S.class, SetTuningFieldC2S::encode, SetTuningFieldC2S::decode, SetTuningFieldC2S::handle);
        CHANNEL.registerMessage(nextId++, SetCompatFieldC2S.class, SetCompatFieldC2S::encode, SetCompatFieldC2S::decode, SetCompatFieldC2S::handle);
        CHANNEL.registerMessage(nextId++, SyncCompatConfigS2C.class, SyncCompatConfigS2C::encode, SyncCompatConfigS2C::decode, SyncCompatConfigS2C::handle);
        // Client config reload signal, sent by DMZReloadHook on /dmzreload
        CHANNEL.registerMessage(nextId++, ReloadClientConfigS2C.class, ReloadClientConfigS2C::encode, ReloadClientConfigS2C::decode, ReloadClientConfigS2C::handle);
    }

    /** Send a packet to the entity itself (if a player) and every player currently tracking it. */
    public static void sendToTrackingEntityAndSelf(Object message, Entity entity) {
        // PacketDistributor.with takes a supplier, so the entity is wrapped in a lambda. The
        // message must be an instance of a class registered above.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), message);
    }

    /**
     * Private constructor: only the static channel and methods are used.
     */
    private NetworkHandler() {}
}
