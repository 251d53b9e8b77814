/*
 * Drives the client music path through network messages. A play message makes MusicManager start
 * or replace the track for an entity, and later host ticks pause, resume, loop or stop it.
 * Assertions read the OpenAL source behind each AlMusicPlayer by reflection, so they see the audio
 * library's own state and offset, not just the player's fields. MusicManager.INSTANCE, Config and
 * the mixer volumes are shared, so tests that change them restore them in finally and call
 * stopAll. The preload test is ordered to run before the others play any track.
 */
package com.sf.friendwinememe;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.openal.AL10.*;

import com.sf.friendwinememe.client.MusicManager;
import com.sf.friendwinememe.client.audio.*;
import com.sf.friendwinememe.init.FriendWineMemeModMainMusicRegistry;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork.*;
import com.sf.friendwinememe.procedures.MusicPreloader;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.*;
import org.lwjgl.openal.AL11;
import standin.Host;

/** Jobs 20 (music), 21 (lyrics) and 22 (music preload), run through the host. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MusicTest {
    /**
     * These are track ids, not file paths. The preload test derives each .ogg path by adding
     * sounds/ and the extension.
     */
    private static final ResourceLocation PLAIN = new ResourceLocation("friendwinememe", "transparency_mode_music");
    private static final ResourceLocation LYRICS = new ResourceLocation("friendwinememe", "ba_qian_li_lu_ming_yue_zhao");
    private static final MusicManager MUSIC = MusicManager.INSTANCE;

    private static void send(Object message) {
        FriendWineMemeModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), message);
    }

    /** The music message for the entity whose effect started agoMs ago. */
    private static void play(Entity entity, long agoMs, ResourceLocation music) {
        // The start time is backdated by agoMs so the receiver can work out how far into the track
        // to join. For example, agoMs 1000 gives a cursor near 1.0 s.
        send(new PlayMusicPacket(entity.m_20183_(), entity.m_19879_(),
                System.currentTimeMillis() - agoMs, music));
    }

    /**
     * Reads a possibly private field by reflection. Pass null as of for a static field.
     */
    private static Object field(Class<?> owner, String name, Object of) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    private static int source(AlMusicPlayer player) throws Exception {
        // The OpenAL source name behind the player, used to query OpenAL directly.
        return (int) field(AlMusicPlayer.class, "sourceId", player);
    }

    private static int state(AlMusicPlayer player) throws Exception {
        return alGetSourcei(source(player), AL_SOURCE_STATE);
    }

    private static float at(AlMusicPlayer player) throws Exception {
        // AL_SEC_OFFSET is the playback position in seconds as OpenAL reports it, separate from
        // the player's own getCursorSec.
        return alGetSourcef(source(player), AL11.AL_SEC_OFFSET);
    }

    private static Pig pig(ServerPlayer near, double z) {
        Pig pig = EntityType.f_20510_.m_20615_(near.m_9236_());
        pig.m_6027_(0.5, 65, z);
        near.m_9236_().m_7967_(pig);
        return pig;
    }

    private static List<String> hud() {
        return Host.renderFrame().hud();
    }

    @Test
    @Order(1)
    void preloadCachesEachTracksPcmAndLyricsBeforeFirstUse() throws Exception {
        TestWorld.fresh();
        // Reading the caches directly lets the test show that get returns the very instance
        // already cached, not a fresh decode.
        Map<?, ?> pcm = (Map<?, ?>) field(MusicDataCache.class, "CACHE", null);
        Map<?, ?> lyrics = (Map<?, ?>) field(MusicPreloader.class, "LRC_CACHE", null);
        for (ResourceLocation music : List.of(PLAIN, LYRICS)) {
            // Maps a track id to its cache key, for example friendwinememe:transparency_mode_music
            // to friendwinememe:sounds/transparency_mode_music.ogg.
            ResourceLocation ogg = new ResourceLocation(music.m_135827_(), "sounds/" + music.m_135815_() + ".ogg");
            MusicData data = (MusicData) pcm.get(ogg);
            assertSame(data, MusicDataCache.get(ogg));
            assertEquals(2.0, data.totalSec, 0.01);
            // PCM size is frames times bytes per frame. Here that is four bytes for two channels
            // of two bytes each, so a 2.0 s track at rate r holds round(2.0 × r) × 4 bytes.
            assertEquals(Math.round(data.totalSec * data.sampleRate) * 4, data.pcm.remaining());
            assertSame(lyrics.get(music), MusicPreloader.getLyrics(music));
        }
        // A track with no lyrics is cached as an empty list rather than left out, so getLyrics
        // gives an empty list and not null.
        assertEquals(List.of(), lyrics.get(PLAIN));
        assertEquals(5, ((List<?>) lyrics.get(LYRICS)).size());
        // A one-channel file checks the other frame size: one second at rate r gives round(r) × 2
        // bytes.
        MusicData mono = MusicDataCache.get(new ResourceLocation("friendwinememe", "sounds/mono.ogg"));
        assertEquals(1, mono.channels);
        assertEquals(1.0, mono.totalSec, 0.01);
        assertEquals(Math.round(mono.totalSec * mono.sampleRate) * 2, mono.pcm.remaining());
    }

    @Test
    void giveEffectSelfPlaysTheTrackThroughOpenAlUntilTheStopMessage() throws Exception {
        ServerPlayer p = TestWorld.fresh();
        try {
            Host.chat(p, "friendwinememe giveeffectself 30");
            MusicManager.Track track = MUSIC.nearest(p);
            // The self effect plays whichever track the musicName config key names, resolved
            // through the main music registry.
            assertEquals(FriendWineMemeModMainMusicRegistry.get(Config.getMusicName()), track.music());
            // After one tick the source is playing from near the start, within 0.3 s.
            Host.tick(1);
            assertEquals(AL_PLAYING, state(track.player()));
            assertEquals(0, at(track.player()), 0.3);
            // The source name is saved first because the stop message discards the track.
            // alIsSource on the old name then shows the OpenAL source was deleted, not merely
            // stopped.
            int source = source(track.player());
            send(new StopEffectPacket(p.m_19879_()));
            assertNull(MUSIC.nearest(p));
            assertFalse(alIsSource(source));
        } finally {
            MUSIC.stopAll();
        }
    }

    @Test
    void playMessageJoinsAtTheElapsedTimeAtMasterTimesMusicVolume() throws Exception {
        ServerPlayer p = TestWorld.fresh();
        // The test writes straight into the client options' volume map, so the old values are
        // copied here and put back in finally.
        Map<SoundSource, Float> volumes = Minecraft.m_91087_().f_91066_.volumes;
        Map<SoundSource, Float> old = Map.copyOf(volumes);
        volumes.put(SoundSource.MASTER, 0.5f);
        volumes.put(SoundSource.MUSIC, 0.8f);
        try {
            play(p, 0, PLAIN);
            AlMusicPlayer first = MUSIC.nearest(p).player();
            // A second play message for the same entity replaces the first track instead of adding
            // another, and the new one joins 1000 ms in.
            play(p, 1000, PLAIN);
            AlMusicPlayer player = MUSIC.nearest(p).player();
            assertFalse(first.isPlaying(), "the replaced track stops");
            assertEquals(1.0, player.getCursorSec(), 0.05);
            assertEquals(1.0, at(player), 0.15);
            // Gain is master times music volume: 0.5 × 0.8 = 0.4.
            assertEquals(0.4f, alGetSourcef(source(player), AL_GAIN), 1e-4);
            volumes.put(SoundSource.MUSIC, 0.2f);
            // A volume change is picked up on the next tick without restarting the track: 0.5 ×
            // 0.2 = 0.1.
            Host.tick(1);
            assertEquals(0.1f, alGetSourcef(source(player), AL_GAIN), 1e-4);
            int source = source(player);
            // An id with no registered track stops what the entity was playing and starts nothing,
            // so nearest returns null and the old source is deleted.
            play(p, 0, new ResourceLocation("friendwinememe", "no_such_track"));
            assertNull(MUSIC.nearest(p));
            assertFalse(alIsSource(source));
        } finally {
            volumes.clear();
            volumes.putAll(old);
            MUSIC.stopAll();
        }
    }

    @Test
    void musicBeyondMusicDistanceOrOutOfTheLevelPausesAndResumes() throws Exception {
        ServerPlayer p = TestWorld.fresh();
        int old = Config.MUSIC_DISTANCE.get();
        // With musicDistance 5 and the pig at z 5.5, the assertion message treats the pig as
        // exactly at the limit, and at the limit the music must still play.
        Config.MUSIC_DISTANCE.set(5);
        try {
            Pig pig = pig(p, 5.5);
            play(pig, 1000, PLAIN);
            AlMusicPlayer player = MUSIC.nearest(p).player();
            Host.tick(1);
            assertEquals(AL_PLAYING, state(player), "exactly musicDistance away still plays");
            // At z 6.5 the pig is past the limit. One tick pauses the track, and the cursor is
            // read right after.
            pig.m_6021_(0.5, 65, 6.5);
            Host.tick(1);
            double paused = player.getCursorSec();
            // Sleeping 150 ms while out of range shows that the paused cursor does not advance
            // with wall-clock time.
            Thread.sleep(150);
            Host.tick(1);
            assertFalse(player.isPlaying());
            assertEquals(AL_PAUSED, state(player));
            assertEquals(paused, player.getCursorSec());
            // At z 3.5 the player is back within range. After two ticks playback resumes within
            // 0.08 s of where it paused, so the paused time is not played.
            p.m_6021_(0.5, 65, 3.5);
            Host.tick(2);
            assertTrue(player.isPlaying());
            assertEquals(AL_PLAYING, state(player));
            assertEquals(paused, at(player), 0.08);
            assertEquals(paused, player.getCursorSec(), 0.08, "time paused is not played");
            pig.m_146870_();
            Host.tick(1);
            assertFalse(player.isPlaying());
        } finally {
            Config.MUSIC_DISTANCE.set(old);
            MUSIC.stopAll();
        }
    }

    @Test
    void aTrackThatEndsLoopsOnlyWithMusicLoopAndStopsWhenTheEffectRunsOut() throws Exception {
        ServerPlayer p = TestWorld.fresh();
        boolean old = Config.MUSIC_LOOP.get();
        try {
            Config.MUSIC_LOOP.set(true);
            // Gives the player an effect that, per the later assertion, has ended after the 700 ms
            // of sleeps below. Its end also ends the looping track.
            send(new TransparencyEffectPacket(p.m_19879_(), 1, 400));
            // With loop on and a 2.0 s track, joining 3850 ms in wraps to 3.85 − 2.0 = 1.85 s.
            play(p, 3850, PLAIN);
            MusicManager.Track track = MUSIC.nearest(p);
            assertEquals(1.85, track.player().getCursorSec(), 0.05);
            Host.tick(1);
            // Sleeping 250 ms from 1.85 s passes the end at 2.0 s. With loop on, the same Track
            // object restarts near 0 instead of being replaced, and its player then holds exactly
            // one buffer.
            Thread.sleep(250);
            Host.tick(1);
            assertSame(track, MUSIC.nearest(p));
            assertTrue(track.player().getCursorSec() < 0.1);
            assertEquals(AL_PLAYING, state(track.player()));
            assertEquals(1, ((List<?>) field(AlMusicPlayer.class, "buffers", track.player())).size());
            Thread.sleep(450);
            Host.tick(1);
            assertNull(MUSIC.nearest(p), "the effect ran out");

            Config.MUSIC_LOOP.set(false);
            // Without loop, joining 2500 ms into a 2.0 s track is already past the end, so no
            // track starts.
            play(p, 2500, PLAIN);
            assertNull(MUSIC.nearest(p), "over before it came");
            // From 1.85 s only 0.15 s remain, so after the 250 ms sleep and two ticks the track
            // has ended and been removed.
            play(p, 1850, PLAIN);
            track = MUSIC.nearest(p);
            assertEquals(1.85, track.player().getCursorSec(), 0.05);
            Host.tick(1);
            Thread.sleep(250);
            Host.tick(2);
            assertNull(MUSIC.nearest(p));
            assertFalse(track.player().isPlaying());
        } finally {
            Config.MUSIC_LOOP.set(old);
            MUSIC.stopAll();
        }
    }

    @Test
    void hudShowsTheCurrentLyricLineUntilTurnedOff() {
        ServerPlayer p = TestWorld.fresh();
        boolean old = Config.SHOW_LYRICS.get();
        boolean hidden = false;
        try {
            Config.SHOW_LYRICS.set(true);
            // At 1.15 s the current line of the lyrics track is "Two", and the HUD shows only that
            // one line.
            play(p, 1150, LYRICS);
            assertEquals(List.of("Two"), hud());
            // The command toggles whether lyrics show on this player's HUD and replies with one
            // chat line. hidden records the toggle so finally can flip it back for the tests that
            // read the HUD later.
            List<String> told = Host.chat(p, "fwmplayerlyrics");
            hidden = true;
            assertEquals(List.of("Lyrics are hidden from your HUD"), told);
            assertEquals(List.of(), hud());
            told = Host.chat(p, "fwmplayerlyrics");
            hidden = false;
            assertEquals(List.of("Lyrics are shown on your HUD"), told);
            assertEquals(List.of("Two"), hud());
            // The showLyrics config key wins over the player's choice: with it off, nothing shows
            // even though the player has lyrics shown.
            Config.SHOW_LYRICS.set(false);
            assertEquals(List.of(), hud());
        } finally {
            if (hidden) Host.chat(p, "fwmplayerlyrics");
            Config.SHOW_LYRICS.set(old);
            MUSIC.stopAll();
        }
    }

    @Test
    void hudShowsNothingBeforeTheFirstLineOnABlankLineOrForANearerTrackWithoutLyrics() {
        ServerPlayer p = TestWorld.fresh();
        try {
            Pig pig = pig(p, 3.5);
            // At 0.2 s no line has started yet, so the HUD stays empty rather than showing the
            // first line early.
            play(pig, 200, LYRICS);
            assertEquals(List.of(), hud());
            // At 1.9 s the current line is blank, which shows as no HUD line rather than an empty
            // string.
            play(pig, 1900, LYRICS);
            assertEquals(List.of(), hud());
            play(pig, 1150, LYRICS);
            assertEquals(List.of("Two"), hud());
            // The player's own track is nearer than the pig's and has no lyrics, so the HUD shows
            // nothing instead of falling back to the pig's lyrics.
            play(p, 1150, PLAIN);
            assertEquals(List.of(), hud());
            assertEquals(List.of(), MusicPreloader.getLyrics(PLAIN));
        } finally {
            MUSIC.stopAll();
        }
    }

    @Test
    void parserOrdersLinesWithSeveralTimesAndSkipsTags() throws Exception {
        TestWorld.fresh();
        // The input covers a byte-order mark, CRLF and LF endings, one line with two timestamps, a
        // metadata tag, padded text and a timestamp that does not start its line. The expected
        // result is sorted by time with text trimmed, drops the tag and the mid-line time, and
        // reads [01:00] as 60 s.
        String lrc = "\uFEFF[00:02.00][00:00.50]B\r\n[ar:Someone]\r\n[01:00] C \nnot [00:03.00] a time\n[00:01.25]A";
        assertEquals(List.of(new LrcParser.Line(0.5, "B"), new LrcParser.Line(1.25, "A"),
                        new LrcParser.Line(2.0, "B"), new LrcParser.Line(60, "C")),
                LrcParser.parse(new ByteArrayInputStream(lrc.getBytes(StandardCharsets.UTF_8))));
    }
}
