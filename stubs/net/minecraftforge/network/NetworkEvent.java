// Stand-in for Forge's NetworkEvent: only its Context, handed to each message handler.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {

    public static class Context {

        private final ServerPlayer sender;
        private final Consumer<Runnable> executor;
        private boolean packetHandled;

        /** The sender is null for a message to the client; work is queued on the receiving side's thread. */
        public Context(ServerPlayer sender, Consumer<Runnable> executor) {
            this.sender = sender;
            this.executor = executor;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            executor.accept(() -> {
                work.run();
                done.complete(null);
            });
            return done;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
