// Stand-in for Minecraft's Player: a named living entity with a game mode; messages it is shown are the host's.
package net.minecraft.world.entity.player;

import java.util.UUID;

import host.Transcript;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    private final String name;
    public boolean creative;
    public boolean spectator;

    public Player(Level level, UUID id, String name) {
        super(level);
        this.uuid = id;
        this.name = name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public boolean m_7500_() {
        return creative;
    }

    public boolean m_5833_() {
        return spectator;
    }

    /** playSound, heard by this player */
    public void m_216990_(SoundEvent sound) {
        Transcript.record(this, "sound", sound.toString());
    }

    /** displayClientMessage: on the action bar when the flag is set, else in chat */
    public void m_5661_(Component message, boolean actionBar) {
    }
}
