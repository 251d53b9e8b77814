/*
 * Preloads, on the client at each resource reload, the audio and lyrics of every music entry in
 * FriendWineMemeModMainMusicRegistry. For a music id ns:path it builds ns:sounds/path.ogg, passed
 * to MusicDataCache.get, and ns:sounds/path.lrc, parsed by LrcParser into LRC_CACHE. getLyrics
 * serves from that cache and loads on a miss, and clear empties it.
 */
package com.sf.friendwinememe.procedures;

import com.sf.friendwinememe.client.audio.LrcParser;
import com.sf.friendwinememe.client.audio.MusicDataCache;
import com.sf.friendwinememe.init.FriendWineMemeModMainMusicRegistry;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端音乐资源预加载：
 * <ol>
 *   <li>预加载所有注册音乐的 OGG 数据</li>
 *   <li>预加载 LRC 歌词文件到内存缓存</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "friendwinememe", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public class MusicPreloader {

    /**
     * Keyed by the music id, not by the .lrc location.
     */
    private static final Map<ResourceLocation, List<LrcParser.Line>> LRC_CACHE = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // The preload runs in each resource reload, once the packs that hold the files are loaded.
        event.registerReloadListener((ResourceManagerReloadListener) manager ->
                FriendWineMemeModMainMusicRegistry.MUSIC.values().forEach(music -> {
                    ResourceLocation ogg = new ResourceLocation(
                            music.m_135827_(), "sounds/" + music.m_135815_() + ".ogg");
                    // Called only to fill the audio cache; the returned data is not used here.
                    MusicDataCache.get(ogg);

                    ResourceLocation lrc = new ResourceLocation(
                            music.m_135827_(), "sounds/" + music.m_135815_() + ".lrc");
                    loadLrc(music, lrc);
                }));
    }

    /** 获取已加载的 LRC 歌词，若未加载则尝试加载 */
    public static List<LrcParser.Line> getLyrics(ResourceLocation music) {
        List<LrcParser.Line> lines = LRC_CACHE.get(music);
        // An empty list counts as cached, so a missing lyrics file is looked up only once until
        // clear runs.
        if (lines != null) return lines;
        ResourceLocation lrc = new ResourceLocation(
                music.m_135827_(), "sounds/" + music.m_135815_() + ".lrc");
        return loadLrc(music, lrc);
    }

    private static List<LrcParser.Line> loadLrc(ResourceLocation music, ResourceLocation lrc) {
        // When the resource is absent, orElseThrow throws. It is caught below like a read error,
        // so every call leaves a cache entry.
        try (InputStream in = Minecraft.m_91087_().m_91098_()
                .m_213713_(lrc).orElseThrow().m_215507_()) {
            List<LrcParser.Line> parsed = LrcParser.parse(in);
            LRC_CACHE.put(music, parsed);
            return parsed;
        } catch (Exception e) {
            // 无歌词文件或读取失败 — 缓存空列表
            List<LrcParser.Line> empty = List.of();
            LRC_CACHE.put(music, empty);
            return empty;
        }
    }

    /** 清理歌词缓存 */
    public static void clear() {
        // After this, the next getLyrics call loads the file again.
        LRC_CACHE.clear();
    }
}
