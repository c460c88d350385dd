/*
 * Turns a player's strike cosmetic override on or off on the client. The packet carries the
 * player's UUID, an active flag, three color ints and three enable flags, written and read in that
 * exact order. An active packet records all six values in StrikeCosmeticOverrideTracker under that
 * UUID. An inactive one clears the player's entry and ignores the color and flag fields.
 */
package com.dalvovo.strike.network;

import com.dalvovo.strike.client.StrikeCosmeticOverrideTracker;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class StrikeCosmeticOverrideS2C {

    private final UUID playerId;
    private final boolean active;
    /**
     * Colors travel as full 32-bit ints with no masking, so any top byte the server sets reaches
     * the tracker unchanged.
     */
    private final int colorCore;
    private final int colorBorder;
    private final int colorOutline;
    private final boolean coreEnabled;
    private final boolean borderEnabled;
    private final boolean outlineEnabled;

    public StrikeCosmeticOverrideS2C(UUID playerId, boolean active,
                                     int colorCore, int colorBorder, int colorOutline,
                                     boolean coreEnabled, boolean borderEnabled, boolean outlineEnabled) {
        this.playerId = playerId;
        this.active = active;
        this.colorCore = colorCore;
        this.colorBorder = colorBorder;
        this.colorOutline = colorOutline;
        this.coreEnabled = coreEnabled;
        this.borderEnabled = borderEnabled;
        this.outlineEnabled = outlineEnabled;
    }

    /**
     * The UUID goes first and the three booleans last. Decode mirrors this order, so changing one
     * side alone would misread every later field.
     */
    public static void encode(StrikeCosmeticOverrideS2C msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId);
        buf.writeBoolean(msg.active);
        buf.writeInt(msg.colorCore);
        buf.writeInt(msg.colorBorder);
        buf.writeInt(msg.colorOutline);
        buf.writeBoolean(msg.coreEnabled);
        buf.writeBoolean(msg.borderEnabled);
        buf.writeBoolean(msg.outlineEnabled);
    }

    public static StrikeCosmeticOverrideS2C decode(FriendlyByteBuf buf) {
        UUID playerId = buf.m_130259_();
        boolean active = buf.readBoolean();
        int colorCore = buf.readInt();
        int colorBorder = buf.readInt();
        int colorOutline = buf.readInt();
        boolean coreEnabled = buf.readBoolean();
        boolean borderEnabled = buf.readBoolean();
        boolean outlineEnabled = buf.readBoolean();
        return new StrikeCosmeticOverrideS2C(playerId, active, colorCore, colorBorder, colorOutline,
                coreEnabled, borderEnabled, outlineEnabled);
    }

    public static void handle(StrikeCosmeticOverrideS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (msg.active) {
                StrikeCosmeticOverrideTracker.set(msg.playerId,
                        msg.colorCore, msg.colorBorder, msg.colorOutline,
                        msg.coreEnabled, msg.borderEnabled, msg.outlineEnabled);
            } else {
                // Clearing needs only the UUID, but the sender still fills the color and flag
                // fields, which are encoded and then left unused.
                StrikeCosmeticOverrideTracker.clear(msg.playerId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
