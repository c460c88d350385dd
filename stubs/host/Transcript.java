// Part of the host stand-in for Minecraft and Forge: what players are sent (chat, action bar, packets, screens,
// sounds), kept in order and printed when a printer is set.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;

public final class Transcript {

    /** One thing a player received; player is null for what the world plays to everyone. */
    public record Entry(String player, String kind, String text) {
        @Override
        public String toString() {
            return (player == null ? "" : player + " <- ") + kind + ": " + text;
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();
    private static Consumer<Entry> printer;

    private Transcript() {
    }

    public static synchronized void record(Player player, String kind, String text) {
        Entry entry = new Entry(player == null ? null : player.m_7755_().getString(), kind, text);
        ENTRIES.add(entry);
        if (printer != null) {
            printer.accept(entry);
        }
    }

    public static synchronized List<Entry> entries() {
        return new ArrayList<>(ENTRIES);
    }

    public static synchronized void clear() {
        ENTRIES.clear();
    }

    public static synchronized void print(Consumer<Entry> out) {
        printer = out;
    }
}
