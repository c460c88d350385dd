// Stand-in for Forge's SimpleChannel: each message is encoded into a FriendlyByteBuf, decoded on the other
// side and handed to its handler there; messages to a player that is not this client's are only recorded.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import host.Transcript;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Delivery stays within one process: no connection or packet is made, and the receiving handler is
 * called at once on the sending thread, where Forge would run it later on a network thread.
 */
public class SimpleChannel {

    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index) || byType.containsKey(type)) {
            throw new IllegalArgumentException("Channel " + name + " already has a message " + index + " or " + type);
        }
        Codec<M> codec = new Codec<>(index, type, encoder, decoder, handler);
        byIndex.put(index, codec);
        byType.put(type, codec);
    }

    /** The index each registered message type has on this channel. */
    public Map<Class<?>, Integer> indices() {
        Map<Class<?>, Integer> indices = new HashMap<>();
        byType.forEach((type, codec) -> indices.put(type, codec.index()));
        return indices;
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            Object received = roundTrip(message);
            Transcript.record(player, "packet", received.getClass().getSimpleName() + " on " + name);
            Minecraft client = Minecraft.m_91087_();
            if (client != null && client.f_91074_ != null && client.f_91074_.m_20148_().equals(player.m_20148_())) {
                handle(received, new NetworkEvent.Context(null, client::execute));
            }
        }
    }

    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft client = Minecraft.m_91087_();
        if (server == null || client == null || client.f_91074_ == null) {
            throw new IllegalStateException("No server to send " + message + " to");
        }
        ServerPlayer sender = server.m_6846_().m_11259_(client.f_91074_.m_20148_());
        // The server-side handler has already run when sendToServer returns, unlike Forge, where
        // the message waits for the server's network thread.
        handle(roundTrip(message), new NetworkEvent.Context(sender, server::execute));
    }

    @SuppressWarnings("unchecked")
    private <M> Object roundTrip(M message) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Message " + message.getClass() + " is not registered on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(codec.index());
        codec.encoder().accept(message, buf);
        Codec<?> received = byIndex.get(buf.m_130242_());
        Object decoded = received.decoder().apply(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + decoded.getClass());
        }
        return decoded;
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(Object message, NetworkEvent.Context context) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        codec.handler().accept((M) message, () -> context);
    }
}
