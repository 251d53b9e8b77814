// Stand-in for the game's FriendlyByteBuf: the bytes of one message, written then read back.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    /**
     * Fixed at 65536 bytes, whereas the game's buffer grows; writing past the end throws.
     */
    private final ByteBuffer buf = ByteBuffer.allocate(1 << 16);

    /** Turns the written bytes around for reading. */
    public FriendlyByteBuf flip() {
        buf.flip();
        return this;
    }

    public void writeBoolean(boolean value) {
        buf.put((byte) (value ? 1 : 0));
    }

    public boolean readBoolean() {
        return buf.get() != 0;
    }

    public void writeLong(long value) {
        buf.putLong(value);
    }

    public long readLong() {
        return buf.getLong();
    }

    public void writeDouble(double value) {
        buf.putDouble(value);
    }

    public double readDouble() {
        return buf.getDouble();
    }

    public void m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            buf.put((byte) (value & 0x7F | 0x80));
            value >>>= 7;
        }
        buf.put((byte) value);
    }

    public int m_130242_() {
        int value = 0;
        // Has no five-byte limit, unlike the game, which throws on a longer varint.
        for (int shift = 0; ; shift += 7) {
            byte b = buf.get();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public void m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        buf.put(bytes);
    }

    public String m_130277_() {
        byte[] bytes = new byte[m_130242_()];
        buf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void m_130064_(BlockPos pos) {
        // Writes three varints; the game packs the position into a single long.
        m_130130_(pos.m_123341_());
        m_130130_(pos.m_123342_());
        m_130130_(pos.m_123343_());
    }

    public BlockPos m_130135_() {
        return new BlockPos(m_130242_(), m_130242_(), m_130242_());
    }

    public void m_130085_(ResourceLocation id) {
        m_130070_(id.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }
}
