// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with a read and a write position.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {

    private byte[] data = new byte[64];
    private int readerIndex;
    private int writerIndex;

    private void ensure(int extra) {
        if (writerIndex + extra > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + extra));
        }
    }

    private ByteBuffer take(int size) {
        if (readerIndex + size > writerIndex) {
            throw new IndexOutOfBoundsException("Read of " + size + " bytes past the end of the buffer");
        }
        ByteBuffer view = ByteBuffer.wrap(data, readerIndex, size);
        readerIndex += size;
        return view;
    }

    private ByteBuffer put(int size) {
        ensure(size);
        ByteBuffer view = ByteBuffer.wrap(data, writerIndex, size);
        writerIndex += size;
        return view;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public FriendlyByteBuf writeByte(int value) {
        put(1).put((byte) value);
        return this;
    }

    public byte readByte() {
        return take(1).get();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        put(4).putInt(value);
        return this;
    }

    public int readInt() {
        return take(4).getInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        put(8).putLong(value);
        return this;
    }

    public long readLong() {
        return take(8).getLong();
    }

    public FriendlyByteBuf writeFloat(float value) {
        put(4).putFloat(value);
        return this;
    }

    public float readFloat() {
        return take(4).getFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        put(8).putDouble(value);
        return this;
    }

    public double readDouble() {
        return take(8).getDouble();
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IllegalStateException("VarInt too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeUtf with the default limit */
    public FriendlyByteBuf m_130070_(String value) {
        return m_130072_(value, 32767);
    }

    /** writeUtf */
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        // The game also rejects UTF-8 longer than three bytes per allowed character, and throws
        // EncoderException; only the char count is checked here.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        put(bytes.length).put(bytes);
        return this;
    }

    /** readUtf with the default limit */
    public String m_130277_() {
        return m_130136_(32767);
    }

    /** readUtf */
    public String m_130136_(int maxLength) {
        // The game rejects a byte length above three per allowed character before reading, and
        // throws DecoderException; here only the decoded char count is checked.
        int length = m_130242_();
        ByteBuffer view = take(length);
        String value = new String(data, view.position(), length, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        return value;
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** writeNbt; a null tag is written as a single zero byte */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            return writeByte(0);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            tag.m_6434_(new DataOutputStream(bytes));
            // Unlike the game's writer, a VarInt byte length sits between the id and the payload,
            // so only this stub's reader takes these bytes.
            writeByte(10);
            m_130130_(bytes.size());
            put(bytes.size()).put(bytes.toByteArray());
            return this;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** readNbt */
    public CompoundTag m_130260_() {
        // No byte quota here, which the game's reader enforces.
        if (readByte() == 0) {
            return null;
        }
        int length = m_130242_();
        ByteBuffer view = take(length);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, view.position(), length));
            return (CompoundTag) net.minecraft.nbt.Tag.read((byte) 10, in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
