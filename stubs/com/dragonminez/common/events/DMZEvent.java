// Stand-in for DMZ's DMZEvent: the events DMZ posts on Forge's bus that this mod listens to.
package com.dragonminez.common.events;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class DMZEvent extends Event {

    /** Posted after a player's base form changed (a transformation, or a revert to base). */
    public static class FormChangeEvent extends DMZEvent {

        private final ServerPlayer player;

        public FormChangeEvent(ServerPlayer player) {
            this.player = player;
        }

        public ServerPlayer getPlayer() {
            return player;
        }
    }

    /** Posted after a player's stack form changed (stacked on top of the base form, or cleared). */
    public static class StackFormChangeEvent extends DMZEvent {

        private final ServerPlayer player;

        public StackFormChangeEvent(ServerPlayer player) {
            this.player = player;
        }

        public ServerPlayer getPlayer() {
            return player;
        }
    }

    /** Posted each tick a player charges ki, before that tick's charge regen; canceling it skips the charge regen. */
    @Cancelable
    public static class KiChargeEvent extends DMZEvent {

        private final ServerPlayer player;

        public KiChargeEvent(ServerPlayer player) {
            this.player = player;
        }

        public ServerPlayer getPlayer() {
            return player;
        }
    }
}
