// Stand-in for Minecraft's Player: a named living entity with a game mode and inventory; messages shown are the host's.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import host.Transcript;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    private final String name;
    public boolean creative;
    public boolean spectator;
    private final List<ItemStack> inventory = new ArrayList<>();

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

    /** addItem: into the inventory, which has room for everything here */
    public boolean addItem(ItemStack stack) {
        inventory.add(stack);
        return true;
    }

    /** The stacks in the inventory, in the order they came. */
    public List<ItemStack> inventoryItems() {
        return inventory;
    }
}
