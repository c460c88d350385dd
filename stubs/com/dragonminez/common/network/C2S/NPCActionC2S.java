// Stand-in for DMZ's NPCActionC2S: a master NPC's dialogue asks the server for a training weight of a given weight.
package com.dragonminez.common.network.C2S;

import java.util.function.Supplier;

import com.dragonminez.common.init.MainItems;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class NPCActionC2S {

    private final String master;
    private final int weight;

    /** master: "piccolo" or the name of a weight service master. */
    public NPCActionC2S(String master, int weight) {
        this.master = master;
        this.weight = weight;
    }

    public static void encode(NPCActionC2S msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.master);
        buf.writeInt(msg.weight);
    }

    public static NPCActionC2S decode(FriendlyByteBuf buf) {
        return new NPCActionC2S(buf.m_130277_(), buf.readInt());
    }

    /** On the server: the sender gets the master's weight item. */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                giveWeight(player, this.weight, this.master, MainItems.WEIGHT.get());
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Gives the player one item of the weight asked for, capped at 100000, with the weight and the master in its tag.
     * Nothing for a weight under 1.
     */
    public static void giveWeight(ServerPlayer player, int weight, String master, Item item) {
        if (weight < 1) {
            return;
        }
        int given = Math.min(weight, 100000);
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128405_("Weight", given);
        stack.m_41784_().m_128359_("Master", master);
        player.addItem(stack);
    }
}
