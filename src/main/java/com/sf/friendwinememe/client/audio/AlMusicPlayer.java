/*
 * Plays one decoded track through its own OpenAL source and keeps a time cursor alongside it. load
 * takes PCM from MusicDataCache, play builds the source and buffer or resumes a paused one, and
 * pause, seek and stop act on that same source. tick must be called regularly: it advances the
 * cursor from System.nanoTime and frees the source once OpenAL reports it stopped or the cursor
 * reaches the track length.
 */
package com.sf.friendwinememe.client.audio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;

/**
 * 基于 OpenAL 的音乐播放器。
 *
 * <p>使用独立的 OpenAL source，以便通过 {@code AL_SEC_OFFSET} 设置播放位置。</p>
 *
 * <p>音量通过 {@link #applyVolume()} 跟随游戏设置（主音量 × 音乐音量）。</p>
 */
public class AlMusicPlayer {

    private MusicData data;
    /**
     * 0 means no OpenAL source exists; every OpenAL call here is guarded by this check, and
     * releaseSource sets it back to 0.
     */
    private int sourceId = 0;
    /**
     * The buffer made by ensureSource() stays here until releaseSource() deletes it with the
     * source, so a replay makes a new one in its place.
     */
    private final List<Integer> buffers = new ArrayList<>();
    /**
     * Position in seconds, counted from elapsed time rather than read from OpenAL; seek and
     * updateCursor keep it between 0 and totalSec.
     */
    private double cursorSec = 0;
    /**
     * 0 means no reference time yet, so the next updateCursor only records the time and adds
     * nothing.
     */
    private long lastNano = 0;
    private boolean playing = false;

    public double getCursorSec() { return cursorSec; }
    public double getTotalSec() { return data == null ? 0 : data.totalSec; }
    public boolean isPlaying() { return playing; }

    /** 从缓存获取音频的 PCM 数据。 */
    public boolean load(ResourceLocation ogg) {
        this.data = MusicDataCache.get(ogg);
        return data != null;
    }

    /** 开始播放。 */
    public void play() {
        if (data == null) return;
        playing = true;
        // Clearing the reference time keeps the paused interval from being added to the cursor on
        // the next tick.
        lastNano = 0;
        if (sourceId != 0) {
            // 从暂停恢复，不重建 OpenAL 资源
            AL10.alSourcePlay(sourceId);
        } else {
            ensureSource();
        }
    }

    /** 暂停播放。 */
    public void pause() {
        if (!playing) return;
        // Adds the time played since the last tick before playing is cleared, because tick only
        // advances the cursor while playing.
        updateCursor();
        playing = false;
        if (sourceId != 0) AL10.alSourcePause(sourceId);
    }

    /** 停止播放。 */
    public void stop() {
        updateCursor();
        playing = false;
        releaseSource();
        cursorSec = 0;
    }

    /** 跳转到指定秒数。 */
    public void seek(double sec) {
        if (data == null) return;
        // For a 180-second track, seek(200) sets 180 and seek(-5) sets 0.
        cursorSec = Math.max(0, Math.min(sec, data.totalSec));
        if (sourceId != 0) {
            // With no source yet, the clamped cursor is applied when ensureSource creates one.
            AL10.alSourcef(sourceId, AL11.AL_SEC_OFFSET, (float) cursorSec);
        }
    }

    /**
     * 每 tick 调用：累加游标时间，检测播放是否自然结束。
     */
    public void tick() {
        if (playing) updateCursor();
        if (sourceId != 0) {
            int state = AL10.alGetSourcei(sourceId, AL10.AL_SOURCE_STATE);
            // Looping is off, so the source stops at the end of its buffer; its resources are
            // freed and a later play builds new ones.
            if (state == AL10.AL_STOPPED) {
                releaseSource();
            }
        }
    }

    /** 根据玩家游戏设置中的主音量 × 音乐音量刷新 OpenAL 增益。 */
    public void applyVolume() {
        Options opts = Minecraft.m_91087_().f_91066_;
        float gain = opts.m_92147_(SoundSource.MASTER) * opts.m_92147_(SoundSource.MUSIC);
        // Kept so a source created later by ensureSource starts at this gain.
        this.musicVolume = gain;
        if (sourceId != 0) {
            AL10.alSourcef(sourceId, AL10.AL_GAIN, gain);
        }
    }

    private float musicVolume = 1.0f;

    private void updateCursor() {
        if (data == null) return;
        long now = System.nanoTime();
        // Example: the first call only stores the time; a call 50 ms later gives delta 50,000,000
        // / 1e9 = 0.05, moving the cursor from 10.00 to 10.05.
        if (lastNano == 0) { lastNano = now; return; }
        double delta = (now - lastNano) / 1e9;
        lastNano = now;
        cursorSec += delta;
        // At the end, the cursor stays at totalSec until seek or stop moves it.
        if (cursorSec >= data.totalSec) {
            cursorSec = data.totalSec;
            playing = false;
            releaseSource();
        }
    }

    private void ensureSource() {
        if (sourceId != 0 || data == null) return;
        int src = AL10.alGenSources();
        if (src == 0) return;
        sourceId = src;

        int buf = AL10.alGenBuffers();
        // Two channels select 16-bit stereo, any other count 16-bit mono.
        AL10.alBufferData(buf, data.channels == 2 ? AL10.AL_FORMAT_STEREO16 : AL10.AL_FORMAT_MONO16,
                data.pcm, data.sampleRate);
        buffers.add(buf);

        AL10.alSourcei(sourceId, AL10.AL_BUFFER, buf);
        // Starting at cursorSec lets a source rebuilt after release or seek resume where the
        // cursor is.
        AL10.alSourcef(sourceId, AL11.AL_SEC_OFFSET, (float) cursorSec);
        AL10.alSourcef(sourceId, AL10.AL_GAIN, musicVolume);
        // A relative source at the origin sits on the listener, so the music does not pan or fade
        // with player position.
        AL10.alSourcei(sourceId, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
        AL10.alSource3f(sourceId, AL10.AL_POSITION, 0, 0, 0);
        AL10.alSourcei(sourceId, AL10.AL_LOOPING, AL10.AL_FALSE);

        AL10.alSourcePlay(sourceId);
        lastNano = 0;
    }

    private void releaseSource() {
        if (sourceId == 0) return;
        // The source is deleted before its buffers because OpenAL does not delete a buffer still
        // attached to a source.
        AL10.alSourceStop(sourceId);
        AL10.alDeleteSources(sourceId);
        sourceId = 0;
        for (int b : buffers) AL10.alDeleteBuffers(b);
        buffers.clear();
    }

    /**
     * Frees the OpenAL source and buffers; the cursor and playing flag are left as they are.
     */
    public void dispose() {
        releaseSource();
    }
}
