/*
 * Maps music names to sound resource locations in insertion order. Any name that is unknown falls
 * back to the first entry.
 */
package com.sf.friendwinememe.init;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class FriendWineMemeModMainMusicRegistry {

    /**
     * Insertion order makes transparency_mode_music the default. If the map were emptied,
     * getDefault would throw.
     */
    public static final Map<String, ResourceLocation> MUSIC = new LinkedHashMap<>();

    static {
        MUSIC.put("transparency_mode_music", new ResourceLocation("friendwinememe", "transparency_mode_music"));
        MUSIC.put("ba_qian_li_lu_ming_yue_zhao", new ResourceLocation("friendwinememe", "ba_qian_li_lu_ming_yue_zhao"));
    }

    public static ResourceLocation get(String name) {
        ResourceLocation rl = MUSIC.get(name);
        return rl != null ? rl : getDefault();
    }

    // First registered entry is the default
    public static ResourceLocation getDefault() {
        return MUSIC.values().iterator().next();
    }

    public static Iterable<String> names() {
        // Returns a live view of the map's keys, not a copy.
        return MUSIC.keySet();
    }
}
