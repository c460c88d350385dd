// Stand-in for Minecraft's PlayerAdvancements: one player's progress in each advancement; a completed advancement
// goes to the player's transcript ("advancement").
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import host.Transcript;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {

    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /** The player the progress belongs to now (a respawned player is a new ServerPlayer). */
    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** award: meets one criterion; true when that changed the progress */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress current = m_135996_(advancement);
        boolean wasDone = current.m_8193_();
        boolean granted = current.grant(criterion);
        if (granted && !wasDone && current.m_8193_()) {
            Transcript.record(player, "advancement", advancement.getId().toString());
        }
        return granted;
    }
}
