/*
 * Checks three client-side behaviours through the Host world: settings sent by a dedicated server
 * override local ones until logout, a rendered frame squashes, widens and spins bounced entities
 * and draws orbiting ones on their circle, and the camera pitch swings within viewShakeMax.
 * Settings are changed only through set, which records each one's value before its first change.
 * restore, run in each test's finally block, puts those values back and clears remote values, so
 * no test leaves its settings behind.
 */
package com.sf.friendwinememe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.friendwinememe.init.FriendWineMemeModItem;
import com.sf.friendwinememe.item.TransparencyModeItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource.Drawn;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Host.Frame;

/** Jobs 17, 18 and 19: config sync on login, the client's animation in a frame, view shake. */
class ClientTest {
    private static final List<ConfigValue<?>> ALL = TestWorld.SETTINGS;
    private final Map<ConfigValue<?>, Object> saved = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private void set(ConfigValue<?> value, Object to) {
        // putIfAbsent keeps the value from before the first change, so a setting set twice in one
        // test is still restored to what it was before the test.
        saved.putIfAbsent(value, value.get());
        ((ConfigValue<Object>) value).set(to);
    }

    @SuppressWarnings("unchecked")
    private void restore() {
        saved.forEach((value, was) -> ((ConfigValue<Object>) value).set(was));
        // Cleared after the local values are back, so values a server sent in one test cannot
        // override settings in the next.
        Config.clearRemote();
    }

    private void setAll(List<?> values) {
        for (int i = 0; i < ALL.size(); i++) set(ALL.get(i), values.get(i));
    }

    /**
     * Must read the 17 settings in the same order as TestWorld.SETTINGS, because this list is
     * compared with the list given to setAll.
     */
    private static List<Object> effective() {
        return List.of(Config.getBounceSpeed(), Config.getMaxHeight(), Config.getMinHeight(), Config.isPlayMusic(),
                Config.getMusicDistance(), Config.isRotate(), Config.getRotateSpeed(), Config.isShowLyrics(),
                Config.getMusicName(), Config.isMusicLoop(), Config.getRangeRadius(), Config.isOrbit(),
                Config.getOrbitSpeed(), Config.isAffectBlocks(), Config.isBlockOrbit(), Config.isViewShake(),
                Config.getViewShakeMax());
    }

    private static ItemStack item(int seconds) {
        ItemStack stack = new ItemStack(FriendWineMemeModItem.TRANSPARENCY_MODE.get());
        // Seconds of 0 or less leave the stack untagged; the range test expects such a centre item
        // to be named infinite.
        if (seconds > 0) stack.m_41784_().m_128405_(TransparencyModeItem.NBT_DURATION_SEC, seconds);
        return stack;
    }

    /** The draws of the entity whose first draw starts with the prefix. */
    private static List<Drawn> drawnBy(Frame frame, String prefix) {
        return frame.entities().values().stream().map(b -> b.drawn)
                .filter(d -> !d.isEmpty() && d.get(0).what().startsWith(prefix)).findFirst().orElseThrow();
    }

    /** {height scale, width scale, turn about Y in degrees} of a pose scaled, then turned about Y. */
    private static float[] shape(Matrix4f m) {
        // For a pose R_y(θ)·S(w,h,w), m11 is h, m00 is w·cosθ and m02 is −w·sinθ, so hypot gives w
        // and atan2 gives θ; for example h 0.5, w 1.15 and θ 30° come back as {0.5, 1.15, 30}.
        return new float[]{m.m11(), (float) Math.hypot(m.m00(), m.m02()), (float) Math.toDegrees(Math.atan2(-m.m02(), m.m00()))};
    }

    @Test // job 17
    void dedicatedLoginReadsEverySettingFromTheServerUntilLogout() {
        List<Object> server = List.of(2.5, 2.0, 0.25, false, 40, true, 90.0, false, "ba_qian_li_lu_ming_yue_zhao", true, 9,
                true, 45.0, false, true, false, 12.0);
        List<Object> own = List.of(3.5, 1.5, 0.75, true, 60, false, 180.0, true, "transparency_mode_music", false, 11,
                false, 55.0, true, false, true, 20.0);
        ServerPlayer player = TestWorld.fresh();
        boolean dedicated = Host.server.dedicated;
        try {
            Host.logout(player);
            setAll(server);
            // The server is not dedicated on this login, so nothing is sent and the own values set
            // afterwards are the effective ones.
            player = Host.login(2);
            setAll(own);
            assertEquals(own, effective(), "an integrated server sends nothing");
            Host.logout(player);
            setAll(server);
            // A dedicated server sends its values at login; the own values set afterwards must not
            // replace them while the player is logged in.
            Host.server.dedicated = true;
            player = Host.login(2);
            setAll(own);
            assertEquals(server, effective());
            Host.logout(player);
            assertEquals(own, effective());
        } finally {
            // Put back in finally so that a failed assertion does not leave the server dedicated
            // for later tests.
            Host.server.dedicated = dedicated;
            restore();
        }
    }

    @Test // job 18
    void frameSquashesAndSpinsABouncingMobAndDisguisedBlocksDrawnByTheirOwnRenderer() throws Exception {
        ServerPlayer player = TestWorld.fresh();
        try {
            set(Config.PLAY_MUSIC, false);
            set(Config.MAX_HEIGHT, 0.8);
            set(Config.MIN_HEIGHT, 0.3);
            set(Config.ROTATE, true);
            set(Config.ROTATE_SPEED, 90.0);
            ServerLevel level = Host.server.overworld;
            Pig pig = EntityType.f_20510_.m_20615_(level);
            pig.m_6027_(2.5, 65, 0.5);
            level.m_7967_(pig);
            level.m_7731_(new BlockPos(0, 65, 2), Blocks.f_50087_.m_49966_(), 3);
            level.m_7731_(new BlockPos(0, 65, -2), Blocks.f_50069_.m_49966_(), 3);
            CompoundTag loot = new CompoundTag();
            // The custom name lets the chest's draw show that its block-entity data reached its
            // renderer.
            loot.m_128359_("CustomName", "Loot");
            level.m_7702_(new BlockPos(0, 65, 2)).m_142466_(loot);
            long t0 = System.currentTimeMillis();
            // Looks at the pig's body, then at the middle of the chest and of the stone, using a 5
            // s item on each.
            for (Vec3 at : List.of(new Vec3(2.5, 65.45, 0.5), new Vec3(0.5, 65.5, 2.5), new Vec3(0.5, 65.5, -1.5))) {
                TestWorld.lookAt(player, at);
                assertEquals(InteractionResult.SUCCESS, TestWorld.use(player, item(5)), at.toString());
            }
            long t1 = System.currentTimeMillis();
            Thread.sleep(200);
            // t1 to t2 is the shortest time the animation can have run by the frame, and t0 to t3
            // the longest; the turn check below uses both.
            long t2 = System.currentTimeMillis();
            Frame frame = Host.renderFrame();
            long t3 = System.currentTimeMillis();
            List<Drawn> chest = drawnBy(frame, "chest ");
            assertEquals(1, chest.size(), "the chest's renderer only");
            assertTrue(chest.get(0).what().contains("Loot"), chest.get(0).what());
            List<Drawn> stone = drawnBy(frame, "block minecraft:stone");
            for (Drawn d : List.of(frame.entities().get(pig.m_19879_()).drawn.get(0), chest.get(0), stone.get(0))) {
                float[] s = shape(d.pose());
                assertTrue(s[0] >= 0.3f - 1e-5 && s[0] <= 0.8f + 1e-5, d.what() + " height " + s[0]);
                // Width grows as height falls below maxHeight, as 1 + (0.8 − h) · 0.5, so h 0.3
                // gives 1.25 and h 0.8 gives 1.0.
                assertEquals(1 + (0.8f - s[0]) * 0.5f, s[1], 1e-4, d.what() + " width");
                // rotateSpeed 90 is 0.09° per ms; with t2 − t1 = 200 the turn must be at least
                // 17.5°, and 0.5° of slack covers rounding.
                assertTrue(s[2] >= 0.09 * (t2 - t1) - 0.5 && s[2] <= 0.09 * (t3 - t0) + 0.5, d.what() + " turn " + s[2]);
            }
        } finally {
            restore();
        }
    }

    @Test // job 18: range mode orbit rules and the floating centre
    void rangeDrawsPlayerAndBlockOnTheOrbitOnlyWhenOrbitAndBlockOrbitAndTheCentreWithItsSeconds() throws Exception {
        try {
            for (int run = 0; run < 3; run++) {
                // Run 0 has orbit and blockOrbit, run 1 has orbit only, and run 2 has blockOrbit
                // only, with an untagged centre item.
                boolean orbit = run < 2, blockOrbit = run != 1;
                TestWorld.fresh();
                set(Config.PLAY_MUSIC, false);
                set(Config.AFFECT_BLOCKS, true);
                set(Config.ORBIT_SPEED, 180.0);
                set(Config.RANGE_RADIUS, 7);
                set(Config.ORBIT, orbit);
                set(Config.BLOCK_ORBIT, blockOrbit);
                ServerLevel level = Host.server.overworld;
                // The stone's centre and the player, whom the assertions expect at x 0.5, z 0.5,
                // both stand 3 blocks from the centre item at 3.5, 0.5.
                level.m_7731_(new BlockPos(3, 65, 3), Blocks.f_50069_.m_49966_(), 3);
                for (ItemStack s : List.of(item(run < 2 ? 30 : 0), new ItemStack(Items.f_42501_), new ItemStack(Items.f_42501_))) {
                    level.m_7967_(new ItemEntity(level, 3.5, 65, 0.5, s));
                }
                Host.tick(1);
                Thread.sleep(150);
                long t0 = System.currentTimeMillis();
                // The first frame is the baseline for the centre item's turn, which is measured
                // 100 ms later.
                Frame first = Host.renderFrame();
                Thread.sleep(100);
                long t1 = System.currentTimeMillis();
                Frame frame = Host.renderFrame();
                String when = "orbit " + orbit + ", blockOrbit " + blockOrbit;
                Vector3f who = drawnBy(frame, "model minecraft:player").get(0).pose().transformPosition(new Vector3f());
                // The block's pose is applied to its centre point (0.5, 0.5, 0.5), and the
                // player's pose to its origin.
                Vector3f block = drawnBy(frame, "block minecraft:stone").get(0).pose().transformPosition(new Vector3f(0.5f));
                // Turning an offset keeps its length, so both stay 3 from the centre whether they
                // orbit or not.
                assertEquals(3, Math.hypot(who.x - 3.5, who.z - 0.5), 1e-3, when);
                assertEquals(3, Math.hypot(block.x - 3.5, block.z - 0.5), 1e-3, when);
                // The player leaves (0.5, 0.5) whenever orbit is on; the block leaves (3.5, 3.5)
                // only when blockOrbit is on as well.
                assertEquals(orbit, Math.hypot(who.x - 0.5, who.z - 0.5) > 0.1, when + ": player moved");
                assertEquals(orbit && blockOrbit, Math.hypot(block.x - 3.5, block.z - 3.5) > 0.1, when + ": block moved");
                List<Drawn> centre = drawnBy(frame, "item ");
                // The centre draws its item and then a name line; a 30 s item shows 29 s once part
                // of a second has passed.
                assertEquals(List.of("item friendwinememe:transparency_mode",
                        "name Transparency Mode (" + (run < 2 ? "29 s" : "infinite") + ")"),
                        centre.stream().map(Drawn::what).toList());
                float turned = shape(centre.get(0).pose())[2] - shape(drawnBy(first, "item ").get(0).pose())[2];
                // Adding 360 before % 360 brings a turn that crosses ±180° into the range 0 to
                // 360; 360° in 6 s is 0.06° per ms, so 100 ms expects about 6°.
                assertEquals(0.06 * (t1 - t0), (turned + 360) % 360, 1.5, "the centre's item turns a round in 6 s");
            }
        } finally {
            restore();
        }
    }

    /** The largest camera pitch over 20 frames 8 ms apart, more than half a bounce cycle at bounce speed 2. */
    private static float maxPitch() throws InterruptedException {
        float max = 0;
        // The sleep in the update clause spaces the frames 8 ms apart.
        for (int i = 0; i < 20; i++, Thread.sleep(8)) max = Math.max(max, Math.abs(Host.renderFrame().pitch()));
        return max;
    }

    @Test // job 19
    void viewSwingsWithinViewShakeMaxWhileBouncingUnlessTurnedOffByCommandOrSetting() throws Exception {
        ServerPlayer player = TestWorld.fresh();
        try {
            set(Config.PLAY_MUSIC, false);
            set(Config.BOUNCE_SPEED, 2.0);
            set(Config.MAX_HEIGHT, 1.3);
            set(Config.MIN_HEIGHT, 0.5);
            set(Config.VIEW_SHAKE, true);
            set(Config.VIEW_SHAKE_MAX, 10.0);
            assertEquals(0, maxPitch(), "not bouncing");
            Host.chat(player, "friendwinememe giveeffectself 5");
            // The bound is viewShakeMax scaled by (maxHeight − minHeight) / maxHeight: 10 · 0.8 /
            // 1.3 ≈ 6.15°.
            float bound = 10 * (1.3f - 0.5f) / 1.3f;
            float swing = maxPitch();
            // The swing must stay within the bound and reach more than 80% of it, about 4.92°.
            assertTrue(swing <= bound + 1e-3 && swing > 0.8 * bound, "swing " + swing + " of " + bound);
            assertEquals(List.of("Your view shake is off"), Host.chat(player, "fwmplayershake"));
            try {
                assertEquals(0, maxPitch(), "after fwmplayershake");
            } finally {
                // Kept in finally so that shake is turned back on even when the check above fails,
                // which keeps the later checks valid.
                assertEquals(List.of("Your view shake is on"), Host.chat(player, "fwmplayershake"));
            }
            assertTrue(maxPitch() > 0.8 * bound, "on again");
            set(Config.VIEW_SHAKE, false);
            // The viewShake setting alone also stops the swing while the client toggle is on.
            assertEquals(0, maxPitch(), "viewShake off");
        } finally {
            restore();
        }
    }
}
