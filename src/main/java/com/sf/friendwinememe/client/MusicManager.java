package com.sf.friendwinememe.client;

import com.sf.friendwinememe.Config;
import com.sf.friendwinememe.client.audio.AlMusicPlayer;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端音乐管理：每个实体一个 AlMusicPlayer，按距离暂停/恢复，按设置循环或结束。
 */
@Mod.EventBusSubscriber(modid = "friendwinememe", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MusicManager {
    public static final MusicManager INSTANCE = new MusicManager();

    /** A playing track and the music it was started with. */
    public record Track(AlMusicPlayer player, ResourceLocation music) {}

    private final Map<Integer, Track> tracks = new ConcurrentHashMap<>();

    /**
     * Replaces what the entity played before. The track starts at the time since startTimeMs,
     * wrapped by its length when musicLoop is on.
     */
    public void onPlayPacket(int entityId, long startTimeMs, ResourceLocation music) {
        stopFor(entityId);
        AlMusicPlayer player = new AlMusicPlayer();
        // Same mapping as MusicPreloader: "ns:song" plays "ns:sounds/song.ogg".
        if (!player.load(new ResourceLocation(music.m_135827_(), "sounds/" + music.m_135815_() + ".ogg"))) return;
        double offset = (System.currentTimeMillis() - startTimeMs) / 1000.0;
        if (Config.isMusicLoop() && player.getTotalSec() > 0) offset %= player.getTotalSec();
        // A track that is already over without looping has nothing left to play.
        if (offset >= player.getTotalSec()) return;
        player.seek(offset);
        player.applyVolume();
        player.play();
        tracks.put(entityId, new Track(player, music));
    }

    public void stopFor(int entityId) {
        Track track = tracks.remove(entityId);
        if (track != null) {
            track.player().stop();
            track.player().dispose();
        }
    }

    public void stopAll() {
        tracks.keySet().forEach(this::stopFor);
    }

    /** The playing track whose entity is nearest to the given one, or null. */
    public Track nearest(Entity to) {
        Track best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map.Entry<Integer, Track> e : tracks.entrySet()) {
            Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(e.getKey());
            if (entity != null && e.getValue().player().isPlaying() && entity.m_20270_(to) < bestDistance) {
                bestDistance = entity.m_20270_(to);
                best = e.getValue();
            }
        }
        return best;
    }

    private void tick() {
        Minecraft mc = Minecraft.m_91087_();
        Iterator<Map.Entry<Integer, Track>> it = tracks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Track> e = it.next();
            AlMusicPlayer player = e.getValue().player();
            player.tick();
            // At the end the track starts again from 0 when musicLoop is on, else it is forgotten.
            if (player.getCursorSec() >= player.getTotalSec()) {
                player.stop();
                if (!Config.isMusicLoop()) {
                    player.dispose();
                    it.remove();
                    continue;
                }
            }
            // Paused while its entity is out of the client's level or beyond musicDistance.
            Entity entity = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(e.getKey());
            boolean near = entity != null && mc.f_91074_ != null
                    && entity.m_20270_(mc.f_91074_) <= Config.getMusicDistance();
            if (!near) {
                player.pause();
            } else if (!player.isPlaying()) {
                player.play();
            }
            player.applyVolume();
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) INSTANCE.tick();
    }
}
