package com.sf.friendwinememe.client.audio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Decoded music by .ogg location; each file is decoded once, on first use.
 */
public class MusicDataCache {

    private static final Map<ResourceLocation, MusicData> CACHE = new ConcurrentHashMap<>();

    /** Null when the file is missing or cannot be decoded; that is tried again next time. */
    public static MusicData get(ResourceLocation ogg) {
        return CACHE.computeIfAbsent(ogg, MusicData::load);
    }
}
