// Stand-in for the game's OggAudioStream: decodes Ogg Vorbis to 16-bit PCM with LWJGL's STBVorbis.
package com.mojang.blaze3d.audio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.stb.STBVorbisInfo;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class OggAudioStream implements AutoCloseable {
    private final ByteBuffer data;
    private final long handle;
    private final int channels;

    public OggAudioStream(InputStream in) throws IOException {
        // Reads the whole stream into native memory at once, where the game's class feeds the
        // decoder in chunks as it reads.
        byte[] bytes = in.readAllBytes();
        data = MemoryUtil.memAlloc(bytes.length).put(bytes).flip();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer error = stack.mallocInt(1);
            handle = STBVorbis.stb_vorbis_open_memory(data, error, null);
            if (handle == 0) {
                MemoryUtil.memFree(data);
                throw new IOException("Failed to read Ogg file, error " + error.get(0));
            }
            channels = STBVorbis.stb_vorbis_get_info(handle, STBVorbisInfo.malloc(stack)).channels();
        }
    }

    public ByteBuffer m_7118_(int size) {
        ShortBuffer samples = MemoryUtil.memAllocShort(size / 2);
        int frames = STBVorbis.stb_vorbis_get_samples_short_interleaved(handle, channels, samples);
        ByteBuffer out = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.nativeOrder());
        out.asShortBuffer().put(samples.limit(frames * channels));
        MemoryUtil.memFree(samples);
        return out;
    }

    @Override
    public void close() {
        STBVorbis.stb_vorbis_close(handle);
        MemoryUtil.memFree(data);
    }
}
