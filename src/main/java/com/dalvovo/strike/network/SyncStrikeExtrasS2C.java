/*
 * Carries a player's extras data to the client as one CompoundTag. The public constructor
 * serializes the data, encode and decode move the tag over the buffer, and handle loads it into
 * the local player's capability on the main thread.
 */
package com.dalvovo.strike.network;

import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.creator.StrikeExtrasData;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C packet that pushes a player's {@link StrikeExtrasCapability} data to the
 * client. The data is serialized into a {@link CompoundTag}, sent as NBT, and
 * loaded into the local player's data on arrival - see
 * {@link #handle(SyncStrikeExtrasS2C, Supplier)}.
 */
public class SyncStrikeExtrasS2C {

    private final CompoundTag extrasTag;

    public SyncStrikeExtrasS2C(StrikeExtrasData extras) {
        this.extrasTag = extras.save();
    }

    /**
     * Used only by decode, which already holds a tag.
     */
    private SyncStrikeExtrasS2C(CompoundTag extrasTag) {
        this.extrasTag = extrasTag;
    }

    public static void encode(SyncStrikeExtrasS2C msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.extrasTag);
    }

    public static SyncStrikeExtrasS2C decode(FriendlyByteBuf buf) {
        CompoundTag tag = buf.m_130260_();
        // A missing tag becomes an empty CompoundTag, so load never receives null.
        return new SyncStrikeExtrasS2C(tag != null ? tag : new CompoundTag());
    }

    public static void handle(SyncStrikeExtrasS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the load to the main thread, and DistExecutor keeps it from running
        // on a dedicated server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(msg)));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Kept in a client-only nested class so that Minecraft is referenced only on the client.
     */
    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {
        private static void handle(SyncStrikeExtrasS2C msg) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) {
                return;
            }
            StrikeExtrasCapability.get(mc.f_91074_).ifPresent(extras -> extras.load(msg.extrasTag));
        }
    }
}
