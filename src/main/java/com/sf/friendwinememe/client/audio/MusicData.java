package com.sf.friendwinememe.client.audio;

import com.mojang.blaze3d.audio.OggAudioStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * 解码后的音频 PCM 数据，供 AlMusicPlayer 使用。
 *
 * <p>通过 {@link #load(ResourceLocation)} 从 Minecraft 资源系统加载 .ogg 文件并解码为 PCM。</p>
 */
public class MusicData {
    public final ByteBuffer pcm;
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;
    public final double totalSec;

    public MusicData(ByteBuffer pcm, int sampleRate, int channels, int bitsPerSample, double totalSec) {
        this.pcm = pcm;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.totalSec = totalSec;
    }

    /** 从 Minecraft 资源系统加载 .ogg 文件并解码为 PCM。 */
    public static MusicData load(ResourceLocation ogg) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            Optional<Resource> res = mc.m_91098_().m_213713_(ogg);
            if (res.isEmpty()) return null;

            // 读取原始文件字节用于解析头信息
            byte[] fileBytes;
            try (InputStream in = res.get().m_215507_()) {
                fileBytes = in.readAllBytes();
            }

            // 从 OGG 头信息中解析采样率（vorbis identification header）
            int parsedRate = parseOggSampleRate(fileBytes);
            // A header that fails to parse falls back to 48000 Hz, which also feeds the duration
            // estimate below.
            int sampleRate = parsedRate > 0 ? parsedRate : 48000;

            // 从 OGG 尾部的最后一个 granule position 计算时长
            double parsedDur = parseOggDuration(fileBytes, sampleRate);
            // Zero marks an unknown duration and triggers the PCM-size estimate after decoding.
            double totalSec = parsedDur > 0 ? parsedDur : 0;

            // channel_count sits at identStart+11 of the header that parseOggSampleRate checked;
            // stereo is assumed when that header did not parse.
            int channels = parsedRate > 0 ? fileBytes[28 + 11] : 2;

            // 解码 PCM
            ByteBuffer pcm;
            try (InputStream in = new ByteArrayInputStream(fileBytes)) {
                OggAudioStream oggStream = new OggAudioStream(in);
                int bitsPerSample = 16;

                List<ByteBuffer> chunks = new ArrayList<>();
                int totalBytes = 0;
                ByteBuffer read;
                // Reads until the stream returns null or an empty buffer; each chunk goes into its
                // own direct buffer.
                while ((read = oggStream.m_7118_(4096)) != null && read.remaining() > 0) {
                    ByteBuffer copy = ByteBuffer.allocateDirect(read.remaining());
                    copy.put(read);
                    copy.flip();
                    chunks.add(copy);
                    totalBytes += copy.capacity();
                }
                oggStream.close();

                // Chunks are joined into one direct buffer so the whole clip can be handed to
                // alBufferData in a single call.
                pcm = ByteBuffer.allocateDirect(totalBytes);
                for (ByteBuffer c : chunks) pcm.put(c);
                pcm.flip();

                // 如果 OGG 头解析失败，用数据量算
                if (totalSec <= 0) {
                    int bytesPerSec = sampleRate * channels * (bitsPerSample / 8);
                    // Example: 48000 Hz stereo 16-bit is 192000 bytes/s, so 960000 bytes gives 5.0
                    // s.
                    totalSec = totalBytes / (double) bytesPerSec;
                }
            }

            // The bit depth is always reported as 16, the depth the stream decodes to.
            return new MusicData(pcm, sampleRate, channels, 16, totalSec);
        } catch (Exception e) {
            // Any failure while reading or decoding yields null, which AlMusicPlayer.load reports
            // as false.
            return null;
        }
    }

    /**
     * 从 OGG 文件中解析 Vorbis identification header 的采样率。
     * <pre>
     * 第一个 OGG page: [27字节 page header（以 "OggS" 开头）][1字节 segment table][Vorbis packet]
     *                                                                           ↑28
     * Vorbis identification header:
     *   byte 0:    0x01 (packet type)
     *   bytes 1-6: "vorbis"
     *   bytes 7-10: version (uint32, 通常0)
     *   byte 11:    channel_count (uint8)
     *   bytes 12-15: sample_rate (uint32, little-endian)
     * </pre>
     */
    private static int parseOggSampleRate(byte[] data) {
        try {
            // Offset 28 holds only when the first page's segment table is a single byte.
            int identStart = 28;
            if (data[identStart] != 0x01 ||
                data[identStart+1] != 'v' || data[identStart+2] != 'o' ||
                data[identStart+3] != 'r' || data[identStart+4] != 'b' ||
                data[identStart+5] != 'i' || data[identStart+6] != 's') {
                return -1;
            }
            // channel_count 在 identStart+11, sample_rate 在 identStart+12
            int srOffset = identStart + 1 + 6 + 4 + 1; // flag(1) + "vorbis"(6) + version(4) + channels(1)
            // Little-endian over bytes 40..43: 44 AC 00 00 gives 44100. A file too short for these
            // reads throws, is caught, and returns -1.
            return (data[srOffset] & 0xFF)
                | ((data[srOffset+1] & 0xFF) << 8)
                | ((data[srOffset+2] & 0xFF) << 16)
                | ((data[srOffset+3] & 0xFF) << 24);
        } catch (Exception ignored) { }
        return -1;
    }

    /** 从 OGG 尾部最后一个 granule position 计算时长。 */
    private static double parseOggDuration(byte[] data, int sampleRate) {
        try {
            long totalSamples = 0;
            // 从文件尾部向前搜索最后一个 "OggS" 页的 granule position
            for (int i = data.length - 27; i >= 0; i--) {
                if (data[i] == 'O' && data[i+1] == 'g' && data[i+2] == 'g' && data[i+3] == 'S') {
                    // granule position 在 page header 的第 6-13 字节（小端 uint64）
                    long granule = 0;
                    for (int j = 0; j < 8; j++) {
                        granule |= ((long)(data[i + 6 + j] & 0xFF)) << (8 * j);
                    }
                    // Only the last page found from the end counts; e.g. granule 2646000 at 44100
                    // Hz is 60.0 s.
                    totalSamples = granule;
                    break;
                }
            }
            // With no "OggS" found, totalSamples stays 0, so the result is 0 and the caller falls
            // back to the PCM estimate.
            if (sampleRate <= 0) return -1;
            return totalSamples / (double) sampleRate;
        } catch (Exception ignored) { }
        return -1;
    }
}
