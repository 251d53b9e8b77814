/*
 * Checks that mod loading left behind every registry entry, bundled asset, config key and network
 * message id that the rest of the code looks up. Each check reads state that exists only after
 * loading, so TestWorld.fresh is called before any of them. After that, the test only reads the
 * Forge registries, classpath resources and the config file in the game directory.
 */
package com.sf.friendwinememe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;
import com.sf.friendwinememe.init.FriendWineMemeModTabs;

import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Job 1: the host constructs the mod and fires the registry and setup events. */
class LoadTest {

    @Test
    void loadingRegistersEverythingAndWritesTheConfig() throws Exception {
        TestWorld.fresh();
        for (String item : List.of("transparency_mode", "transparency_mode_off")) {
            assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("friendwinememe", item)), item);
        }
        for (String type : List.of("block_disguise", "floating_transparency")) {
            assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("friendwinememe", type)), type);
        }
        JsonObject sounds = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/assets/friendwinememe/sounds.json"))).getAsJsonObject();
        for (String music : List.of("transparency_mode_music", "ba_qian_li_lu_ming_yue_zhao")) {
            ResourceLocation id = new ResourceLocation("friendwinememe", music);
            // The sound event must carry the same id it is registered under. The sounds.json entry
            // and the .ogg file under sounds/ are checked separately, so each track needs all
            // three.
            assertEquals(id, ForgeRegistries.SOUND_EVENTS.getValue(id).getLocation());
            assertTrue(sounds.has(music), music);
            assertNotNull(getClass().getResource("/assets/friendwinememe/sounds/" + music + ".ogg"), music);
        }
        assertEquals(FriendWineMemeModTabs.MAIN.get(),
                ForgeRegistries.CREATIVE_MODE_TABS.getValue(new ResourceLocation("friendwinememe", "main")));

        // standin.gameDir names the game directory. readAllLines throws if the config file was
        // never written, which fails the test.
        List<String> lines = Files.readAllLines(Path.of(System.getProperty("standin.gameDir"), "config", "FriendWineMeme.toml"));
        assertTrue(lines.contains("[TransparencyMode]"));
        Set<String> keys = new TreeSet<>();
        // A key is the text before the first space on a stripped line that contains " = ", so
        // "bounceSpeed = 1.0" yields bounceSpeed. Section headers such as [TransparencyMode] have
        // no " = " and are skipped.
        lines.stream().filter(l -> l.contains(" = ")).forEach(l -> keys.add(l.strip().split(" ")[0]));
        // The comparison is exact, so adding, removing or renaming any config key fails here until
        // this set of 17 names is updated.
        assertEquals(new TreeSet<>(List.of("bounceSpeed", "maxHeight", "minHeight", "playMusic", "musicDistance", "rotate",
                "rotateSpeed", "showLyrics", "musicName", "musicLoop", "rangeRadius", "orbit", "orbitSpeed",
                "affectBlocks", "blockOrbit", "viewShake", "viewShakeMax")), keys);

        assertEquals("friendwinememe:main", FriendWineMemeModNetwork.CHANNEL.getName().toString());
        // Comparing as sets checks that the channel's message indices are exactly 0 through 6:
        // seven distinct ids with no gap, whichever message class holds which.
        assertEquals(new TreeSet<>(List.of(0, 1, 2, 3, 4, 5, 6)), new TreeSet<>(FriendWineMemeModNetwork.CHANNEL.indices().values()));
    }
}
