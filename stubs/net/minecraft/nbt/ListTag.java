// Stand-in for Minecraft's ListTag: an ordered list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {

    private final List<Tag> items = new ArrayList<>();

    /**
     * Any tag type is accepted; the game throws when it differs from the elements' type.
     */
    public boolean add(Tag tag) {
        return items.add(tag);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Tag get(int index) {
        return items.get(index);
    }

    /**
     * A negative index throws here; the game gives an empty tag.
     */
    public CompoundTag m_128728_(int index) {
        return index < items.size() && items.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String m_128778_(int index) {
        return index < items.size() && items.get(index) instanceof StringTag tag ? tag.m_7916_() : "";
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    byte elementType() {
        return items.isEmpty() ? 0 : items.get(0).m_7060_();
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(items.size());
        for (Tag item : items) {
            item.m_6434_(out);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        ListTag list = new ListTag();
        for (int i = 0; i < size; i++) {
            list.add(Tag.read(type, in));
        }
        return list;
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
