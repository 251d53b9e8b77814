package com.sf.friendwinememe;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.friendwinememe.init.FriendWineMemeModItem;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;
import com.sf.friendwinememe.init.FriendWineMemeModTabs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 2-8, 12 and 13: a player types /friendwinememe commands and crafts; the creative tab is built. */
class CommandsTest {
    private static final String TM = "friendwinememe ", SEC = "FriendWineMemeDurationSeconds";
    private static final String BA = "ba_qian_li_lu_ming_yue_zhao", REFUSED = "Unknown or incomplete command";
    private static final List<ConfigValue<?>> ALL = TestWorld.SETTINGS;
    // command, key, new value (! flips it), in ALL's order without MUSIC_NAME
    private static final String[] SET = ("bounce bounceSpeed 2.5,maxHeight maxHeight 2.0,minHeight minHeight 0.25,"
            + "music playMusic !,distance musicDistance 40,rotate rotate !,rotateSpeed rotateSpeed 90.0,lyrics showLyrics !,"
            + "musicLoop musicLoop !,rangeRadius rangeRadius 12,orbit orbit !,orbitSpeed orbitSpeed 45.0,"
            + "affectBlocks affectBlocks !,blockOrbit blockOrbit !,viewShake viewShake !,viewShakeMax viewShakeMax 12.5")
            .split(",");
    private List<Object> saved;
    private ServerPlayer p;

    @BeforeEach
    void setUp() {
        p = TestWorld.fresh();
        saved = values();
    }

    @AfterEach
    void restore() {
        for (int i = 0; i < ALL.size(); i++) put(ALL.get(i), saved.get(i));
        Config.SPEC.save();
        ConfigSync.readServerValues();
        Host.server.dedicated = false;
        Config.clearRemote();
    }

    @SuppressWarnings("unchecked")
    private static <T> void put(ConfigValue<T> v, Object o) {
        v.set((T) o);
    }

    private static List<Object> values() {
        return ALL.stream().<Object>map(ConfigValue::get).toList();
    }

    private static List<String> file() throws Exception {
        return Files.readAllLines(Path.of(System.getProperty("standin.gameDir"), "config", "FriendWineMeme.toml"))
                .stream().map(String::strip).toList();
    }

    private List<String> say(String command) {
        return Host.chat(p, TM + command);
    }

    private CommandSourceStack src(int level) {
        return new CommandSourceStack(Host.server, p, level);
    }

    private List<String> sug(String typed, int level) throws Exception {
        return Host.server.commands.getCompletionSuggestions(TM + typed, src(level)).getList();
    }

    private static ItemStack tagged(int seconds) {
        ItemStack s = new ItemStack(FriendWineMemeModItem.TRANSPARENCY_MODE.get());
        s.m_41784_().m_128405_(SEC, seconds);
        return s;
    }

    private static String name(ItemStack s) {
        return s.m_41720_().m_7626_(s).getString();
    }

    /** Job 2: help answers with the header and the 25 English lines. */
    @Test
    void helpListsHeaderAndEveryLine() {
        List<String> r = say("help");
        assertEquals(26, r.size());
        assertEquals("--- FriendWineMeme commands ---", r.get(0));
        assertEquals("/fwmplayershake - turn your own view shake off or on (this client only)", r.get(1));
        assertEquals("/friendwinememe giveeffectself <seconds> - start the effect on yourself (0: no end)", r.get(25));
        assertTrue(r.stream().allMatch(l -> l.startsWith("/") || l.startsWith("---")), r::toString);
    }

    /** Job 3: each of the 16 settings is set, reported, stored and saved under its own key. */
    @Test
    void everySettingIsSetReportedAndSaved() throws Exception {
        for (int i = 0; i < SET.length; i++) {
            ConfigValue<?> v = ALL.get(i < 8 ? i : i + 1);
            String[] r = SET[i].split(" ");
            String value = r[2].equals("!") ? String.valueOf(!(Boolean) v.get()) : r[2];
            assertEquals(List.of(r[1] + " is " + v.get()), say(r[0]));
            assertEquals(List.of(r[1] + " set to " + value), say(r[0] + " " + value));
            assertEquals(value, String.valueOf(v.get()), r[1]);
            assertTrue(file().contains(r[1] + " = " + value), r[1]);
        }
        assertEquals(2.5, ConfigSync.sBounceSpeed);
    }

    /** Job 4: musicList names both tracks; musicSelect picks one, saves it and reports it. */
    @Test
    void musicListAndSelect() throws Exception {
        assertEquals(List.of("Music tracks: transparency_mode_music, " + BA), say("musicList"));
        assertEquals(List.of("Music track set to " + BA), say("musicSelect " + BA));
        assertEquals(BA, Config.getMusicName());
        assertEquals(BA, ConfigSync.sMusicName);
        assertTrue(file().contains("musicName = \"" + BA + "\""));
        assertEquals(List.of("musicName is " + BA), say("musicSelect"));
    }

    /** Job 5: reload saves a value changed in memory and re-reads it for syncing. */
    @Test
    void reloadSavesAndRereads() throws Exception {
        Config.BOUNCE_SPEED.set(3.0);
        assertEquals(List.of("Config saved, read again and synced"), say("reload"));
        assertTrue(file().contains("bounceSpeed = 3.0"));
        assertEquals(3.0, ConfigSync.sBounceSpeed);
    }

    /** Job 6: give puts an item tagged with the seconds in the inventory. */
    @Test
    void giveAddsTaggedItem() {
        assertEquals(List.of("Gave you a Transparency Mode item of 30 seconds"), say("give 30"));
        ItemStack s = p.m_150109_().m_8020_(0);
        assertEquals(30, s.m_41783_().m_128451_(SEC));
        assertEquals("Transparency Mode (30 s)", name(s));
    }

    /** Job 7: inspect reports the chest looked at: position, block, block entity, type id and NBT. */
    @Test
    void inspectReportsChestAndItsNbt() {
        BlockPos pos = new BlockPos(3, 65, 0);
        Host.server.overworld.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        CompoundTag nbt = new CompoundTag();
        nbt.m_128359_("CustomName", "Loot");
        Host.server.overworld.m_7702_(pos).m_142466_(nbt);
        TestWorld.lookAt(p, new Vec3(3.5, 65.5, 0.5));
        List<String> r = say("inspect");
        assertEquals(6, r.size(), r::toString);
        assertEquals(List.of("§aBlock: §f" + pos, "§aState: §fminecraft:chest", "§aBlockEntity: §fminecraft:chest",
                "§aType id: §fminecraft:chest"), r.subList(0, 4));
        assertTrue(r.get(5).contains("CustomName:\"Loot\"") && r.get(5).contains("id:\"minecraft:chest\""), r.get(5));
    }

    /** Job 8: giveeffectself starts the player's own effect on the client and in its persistent data. */
    @Test
    void giveEffectSelfStartsOwnEffect() {
        try {
            assertEquals(List.of("Started the effect on yourself for 30 seconds (0: no end)"), say("giveeffectself 30"));
            assertEquals(30000f, FriendWineMemeModNetwork.getAnimProgress(p.m_19879_())[1]);
            assertEquals(30000L, p.getPersistentData().m_128454_("FriendWineMemeDuration"));
            assertTrue(p.getPersistentData().m_128454_("FriendWineMemeStart") > 0);
        } finally {
            say("stopAll");
        }
    }

    /** Job 12: the result holds 5 plus the inputs' seconds, an untagged input counting 5. */
    @Test
    void craftingSumsSeconds() {
        assertEquals(35, Host.craft(p, tagged(15), tagged(15)).m_41783_().m_128451_(SEC));
        ItemStack r = Host.craft(p, new ItemStack(FriendWineMemeModItem.TRANSPARENCY_MODE.get()), tagged(15));
        assertEquals("Transparency Mode (25 s)", name(r));
    }

    /** Job 13: the creative tab holds the five presets, infinite and the cancel item, named by the lang file. */
    @Test
    void creativeTabContents() {
        assertEquals("FriendWineMeme", FriendWineMemeModTabs.MAIN.get().getDisplayName().getString());
        assertEquals(List.of("Transparency Mode (5 s)", "Transparency Mode (15 s)", "Transparency Mode (30 s)",
                "Transparency Mode (60 s)", "Transparency Mode (114514 s)", "Transparency Mode (infinite)",
                "Transparency Mode Cancel"),
                FriendWineMemeModTabs.MAIN.get().buildContents().stream().map(CommandsTest::name).toList());
    }

    /** A non-op is refused (and not offered) every op command; help still answers. */
    @Test
    void nonOpIsRefusedButHelpAnswers() throws Exception {
        p = Host.login(0);
        for (String c : List.of("reload", "stopAll", "give 5", "inspect", "musicList", "musicSelect " + BA, "giveeffectself 5")) {
            assertEquals(List.of(REFUSED), say(c), c);
        }
        for (String r : SET) {
            assertEquals(List.of(REFUSED), say(r.replaceAll(" \\S+ ", " ").replace("!", "true")), r);
        }
        assertEquals(saved, values());
        assertTrue(p.m_150109_().m_8020_(0).m_41619_());
        assertEquals(26, say("help").size());
        assertEquals(List.of("help"), sug("", 0));
    }

    /** The parser refuses a value just outside each setting's range, and nothing changes. */
    @Test
    void parserRefusesOutOfRange() {
        for (String c : List.of("bounce 0.09", "bounce 10.01", "maxHeight -0.1", "maxHeight 3.1", "minHeight 1.1",
                "distance 0", "distance 101", "rotateSpeed 3600.5", "rangeRadius 0", "rangeRadius 33", "orbitSpeed -1",
                "viewShakeMax 90.5", "give -1", "give 1000000", "giveeffectself -1", "music yes")) {
            List<String> r = say(c);
            assertTrue(r.size() == 1 && r.get(0).matches("(Double|Integer) must not be .*|Invalid boolean.*"), c + r);
        }
        assertEquals(saved, values());
        assertTrue(p.m_150109_().m_8020_(0).m_41619_());
    }

    /** Only on a dedicated server do a set, a musicSelect and a reload push the values to the client. */
    @Test
    void dedicatedServerPushesValuesToClient() throws Exception {
        say("maxHeight 2.0");
        Config.MAX_HEIGHT.set(1.0);
        assertEquals(1.0, Config.getMaxHeight());
        Host.server.dedicated = true;
        say("maxHeight 2.0");
        Config.MAX_HEIGHT.set(1.0);
        assertEquals(2.0, Config.getMaxHeight());
        say("musicSelect " + BA);
        Config.MUSIC_NAME.set("transparency_mode_music");
        assertEquals(BA, Config.getMusicName());
        Config.BOUNCE_SPEED.set(4.0);
        say("reload");
        Config.BOUNCE_SPEED.set(1.5);
        assertEquals(4.0, Config.getBounceSpeed());
    }

    /** musicSelect with an unknown name fails with its message; setting and file stay. */
    @Test
    void unknownMusicFailsAndChangesNothing() throws Exception {
        List<String> before = file();
        CommandSourceStack src = src(2);
        assertEquals(0, Host.server.commands.execute(TM + "musicSelect nope", src));
        assertEquals("Unknown music track: nope", src.told.get(0).getString());
        assertEquals(saved, values());
        assertEquals(before, file());
    }

    /** musicSelect suggests the track names that start with the typed prefix, case-sensitively. */
    @Test
    void suggestionsFollowPrefix() throws Exception {
        assertEquals(List.of("transparency_mode_music", BA), sug("musicSelect ", 2));
        assertEquals(List.of(BA), sug("musicSelect ba_q", 2));
        assertEquals(List.of(), sug("musicSelect T", 2));
    }

    /** inspect looking at the sky fails with its miss message. */
    @Test
    void inspectAtSkyFails() throws Exception {
        p.m_146926_(-90);
        CommandSourceStack src = src(2);
        assertEquals(0, Host.server.commands.execute(TM + "inspect", src));
        assertEquals("No block within 5 blocks of your eyes", src.told.get(0).getString());
        assertEquals(1, src.told.size());
    }

    /** give with a full inventory drops the tagged item at the player. */
    @Test
    void giveWithFullInventoryDrops() {
        for (int i = 0; i < 36; i++) p.m_150109_().setItem(i, new ItemStack(Items.f_42501_));
        assertEquals(List.of("Gave you a Transparency Mode item of 10 seconds"), say("give 10"));
        List<ItemEntity> drop = Host.server.overworld.m_45976_(ItemEntity.class, new AABB(-9, 60, -9, 9, 70, 9));
        assertEquals(1, drop.size());
        assertEquals("Transparency Mode (10 s)", name(drop.get(0).m_32055_()));
        assertTrue(p.m_150109_().m_8020_(35).m_150930_(Items.f_42501_));
    }

    /** Any infinite input (tagged negative, or 0 as give 0 makes it) makes the crafted result infinite. */
    @Test
    void craftingWithInfiniteInputIsInfinite() {
        ItemStack r = Host.craft(p, tagged(-1), tagged(15));
        assertEquals(-1, r.m_41783_().m_128451_(SEC));
        assertEquals("Transparency Mode (infinite)", name(r));
    }
}
