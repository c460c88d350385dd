// Stand-in for Forge's PacketDistributor: which server players a message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Only three of Forge's distributors exist here, and PacketTarget only lists players rather than
 * sending anything.
 */
public class PacketDistributor<T> {

    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));

    /** Every player on the server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(ignored -> online());

    /** The entity, when a player, and every player in its level (the host tracks a whole level). */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> {
        List<ServerPlayer> players = new ArrayList<>();
        if (entity instanceof ServerPlayer self) {
            players.add(self);
        }
        for (ServerPlayer player : online()) {
            if (player != entity && player.m_9236_() == entity.m_9236_()) {
                players.add(player);
            }
        }
        return players;
    });

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    private static List<ServerPlayer> online() {
        return ServerLifecycleHooks.getCurrentServer() == null ? List.of()
                : new ArrayList<>(ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_());
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> targets.apply(null));
    }

    public static class PacketTarget {

        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        /**
         * Not in Forge's PacketTarget; the list is worked out afresh on each call.
         */
        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
