/*
 * Exercises the server side of the transparency effect through the host. It covers using the items
 * on mobs and blocks, cancelling, the stopAll command, range mode started by dropped items,
 * entities joining, server stop, and saving and reloading entities. Effects are observed through
 * FriendWineMemeModNetwork's animation progress, persistent data tags, block states and the
 * entities found in a box around the origin. Timed tests sleep past an effect's duration and then
 * tick so that expiry is noticed. Config values a test changes are set back in finally.
 */
package com.sf.friendwinememe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.friendwinememe.client.MusicManager;
import com.sf.friendwinememe.client.RangeModeManager;
import com.sf.friendwinememe.entity.BlockDisguiseEntity;
import com.sf.friendwinememe.entity.FloatingTransparencyEntity;
import com.sf.friendwinememe.init.FriendWineMemeModItem;
import com.sf.friendwinememe.init.FriendWineMemeModMainMusicRegistry;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;
import com.sf.friendwinememe.procedures.BlockTransformHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 9, 10, 11, 14, 15, 16 and 23: the items, range mode, joining, stopping and saving. */
class ServerJobsTest {

    /**
     * Durations are stored on the stack in whole seconds under FriendWineMemeDurationSeconds. The
     * use test shows 10 becoming 10000 ms on the target.
     */
    private static ItemStack item(int seconds) {
        ItemStack stack = new ItemStack(FriendWineMemeModItem.TRANSPARENCY_MODE.get());
        stack.m_41784_().m_128405_("FriendWineMemeDurationSeconds", seconds);
        return stack;
    }

    private static ItemStack cancelItem() {
        // A stack of 5 lets the tests count how many uses consumed one.
        return new ItemStack(FriendWineMemeModItem.TRANSPARENCY_MODE_OFF.get(), 5);
    }

    private static Pig pig(Level level, double x, double z) {
        Pig pig = EntityType.f_20510_.m_20615_(level);
        pig.m_6027_(x, 65, z);
        level.m_7967_(pig);
        return pig;
    }

    private static ItemEntity drop(ServerLevel level, ItemStack stack, double x, double y, double z) {
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(entity);
        return entity;
    }

    private static void chest(ServerLevel level, BlockPos pos, String name) {
        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        CompoundTag data = new CompoundTag();
        data.m_128359_("CustomName", name);
        level.m_7702_(pos).m_142466_(data);
    }

    private static boolean bouncing(Entity entity) {
        // An entity counts as bouncing when the network class holds animation progress for its id.
        // Null means no effect is animating it.
        return FriendWineMemeModNetwork.getAnimProgress(entity.m_19879_()) != null;
    }

    private static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        // Searches from −50 to 50 on x and z and from 0 to 100 on y, which covers every position
        // these tests use.
        return level.m_45976_(type, new AABB(-50, 0, -50, 50, 100, 50));
    }

    /** Drops the item and two sugar at (3.5, 65, 3.5) and ticks: range mode starts there. */
    private static FloatingTransparencyEntity startRange(ServerLevel level, int seconds) {
        // The centre is taken as the first FloatingTransparencyEntity found after one tick, so a
        // caller starting a second range must have ended the first.
        drop(level, item(seconds), 3.5, 65, 3.5);
        drop(level, new ItemStack(Items.f_42501_), 3.5, 65, 3.5);
        drop(level, new ItemStack(Items.f_42501_), 3.6, 65, 3.5);
        Host.tick(1);
        return all(level, FloatingTransparencyEntity.class).get(0);
    }

    @Test
    void itemMakesTheAimedMobBounceAndTheAimedBlockADisguise() {
        ServerPlayer player = TestWorld.fresh();
        ServerLevel level = player.m_284548_();
        Pig pig = pig(level, 2.5, 0.5);
        TestWorld.lookAt(player, new Vec3(2.5, 65.4, 0.5));
        ItemStack stack = item(10);
        assertEquals("Transparency Mode (10 s)", stack.m_41720_().m_7626_(stack).getString());

        // Used in survival, the item is consumed down to 0 and the aimed pig gets the duration in
        // milliseconds, 10 s becoming 10000.
        assertEquals(InteractionResult.SUCCESS, TestWorld.use(player, stack));
        assertEquals(0, stack.m_41613_());
        assertEquals(10000, pig.getPersistentData().m_128454_("FriendWineMemeDuration"));
        assertTrue(bouncing(pig));

        // Aiming at (0.5, 64.5, 2.5) hits block (0, 64, 2). That block becomes air, and a bouncing
        // disguise entity at the same position carries its original state.
        TestWorld.lookAt(player, new Vec3(0.5, 64.5, 2.5));
        assertEquals(InteractionResult.SUCCESS, TestWorld.use(player, item(10)));
        assertTrue(level.m_8055_(new BlockPos(0, 64, 2)).m_60795_());
        BlockDisguiseEntity disguise = all(level, BlockDisguiseEntity.class).get(0);
        assertEquals(new BlockPos(0, 64, 2), disguise.m_20183_());
        assertEquals(Blocks.f_50069_, disguise.getBlockState().m_60734_());
        assertTrue(bouncing(disguise));

        // A stored 0 or less, and no tag, all read as infinite.
        for (ItemStack infinite : List.of(item(0), item(-1), new ItemStack(FriendWineMemeModItem.TRANSPARENCY_MODE.get()))) {
            assertEquals("Transparency Mode (infinite)", infinite.m_41720_().m_7626_(infinite).getString());
        }
    }

    @Test
    void transformRefusesAirAndBedrockKeepsCreativeItemsAndPutsBlockEntityDataBack() throws Exception {
        ServerPlayer player = TestWorld.fresh();
        ServerLevel level = player.m_284548_();
        level.m_7731_(new BlockPos(0, 65, 2), Blocks.f_50752_.m_49966_(), 3);
        ItemStack stack = item(1);
        TestWorld.lookAt(player, new Vec3(0.5, 65.5, 2.5));
        // The block at (0, 65, 2) is refused, and so is aiming at (0.5, 70, 2.5). Each PASS leaves
        // the stack count at 1.
        assertEquals(InteractionResult.PASS, TestWorld.use(player, stack));
        TestWorld.lookAt(player, new Vec3(0.5, 70, 2.5));
        assertEquals(InteractionResult.PASS, TestWorld.use(player, stack));
        assertEquals(1, stack.m_41613_());
        // tryTransform reports a refusal through isSuccess rather than throwing.
        assertFalse(BlockTransformHelper.tryTransform(level, new BlockPos(0, 66, 2), -1).isSuccess());

        chest(level, new BlockPos(2, 65, 0), "loot");
        // In creative the item still succeeds but is not consumed.
        player.creative = true;
        TestWorld.lookAt(player, new Vec3(2.5, 65.5, 0.5));
        assertEquals(InteractionResult.SUCCESS, TestWorld.use(player, stack));
        assertEquals(1, stack.m_41613_());
        // While disguised, the chest's position has no block entity; its data lives in the
        // disguise.
        assertNull(level.m_7702_(new BlockPos(2, 65, 0)));

        // The item holds 1 s, so after 1.1 s one tick expires it. That puts back the chest with
        // its CustomName and removes the disguise.
        Thread.sleep(1100);
        Host.tick(1);
        assertEquals(Blocks.f_50087_, level.m_8055_(new BlockPos(2, 65, 0)).m_60734_());
        assertEquals("loot", level.m_7702_(new BlockPos(2, 65, 0)).m_187482_().m_128461_("CustomName"));
        assertTrue(all(level, BlockDisguiseEntity.class).isEmpty());
    }

    @Test
    void cancelItemStopsOwnEffectFirstThenTheAimedTargetAndPassesWhenNothingIsActive() {
        ServerPlayer player = TestWorld.fresh();
        ServerLevel level = player.m_284548_();
        Pig pig = pig(level, 2.5, 0.5);
        TestWorld.lookAt(player, new Vec3(2.5, 65.4, 0.5));
        TestWorld.use(player, item(30));
        // The player also gets its own effect, so two effects are active: the player's and the
        // pig's.
        Host.chat(player, "friendwinememe giveeffectself 30");

        ItemStack cancel = cancelItem();
        // The first use ends the user's own effect even while aiming at the pig. The second, with
        // nothing of the user's left, ends the pig's effect and removes its FriendWineMemeStart
        // tag. The third finds nothing active and passes. Each success consumes one from the stack
        // of 5 and the pass does not, leaving 3.
        assertEquals(InteractionResult.SUCCESS, TestWorld.use(player, cancel));
        assertFalse(bouncing(player));
        assertTrue(bouncing(pig));
        assertEquals(InteractionResult.SUCCESS, TestWorld.use(player, cancel));
        assertFalse(bouncing(pig));
        assertFalse(pig.getPersistentData().m_128441_("FriendWineMemeStart"));
        assertEquals(InteractionResult.PASS, TestWorld.use(player, cancel));
        assertEquals(3, cancel.m_41613_());

        TestWorld.lookAt(player, new Vec3(0.5, 64.5, 2.5));
        TestWorld.use(player, item(30));
        // Cancelling an aimed disguise puts the block back at (0, 64, 2) at once, without waiting
        // for expiry. The next use passes, and only the success lowers the count, to 2.
        assertEquals(InteractionResult.SUCCESS, TestWorld.use(player, cancel));
        assertEquals(Blocks.f_50069_, level.m_8055_(new BlockPos(0, 64, 2)).m_60734_());
        assertEquals(InteractionResult.PASS, TestWorld.use(player, cancel));
        assertEquals(2, cancel.m_41613_());
    }

    @Test
    void stopAllPutsBackEveryDisguiseInEveryLevel() {
        ServerPlayer player = TestWorld.fresh();
        ServerLevel nether = Host.server.nether;
        TestWorld.lookAt(player, new Vec3(0.5, 64.5, 2.5));
        TestWorld.use(player, item(30));
        nether.m_7731_(new BlockPos(0, 64, 2), Blocks.f_50069_.m_49966_(), 3);
        // The nether disguise is made with tryTransform directly, and its entity is kept so the
        // test can check it was removed.
        BlockDisguiseEntity netherDisguise = BlockTransformHelper.tryTransform(nether, new BlockPos(0, 64, 2), -1).entity;
        // A self effect with music playing shows that stopAll also stops client music, not only
        // disguises.
        Host.chat(player, "friendwinememe giveeffectself 30");
        Host.tick(1);
        assertNotNull(MusicManager.INSTANCE.nearest(player));

        // The reply counts disguises in both levels, 2 here, so stopAll covers every level and not
        // only the sender's.
        assertEquals(List.of("Put back 2 disguised blocks and stopped every effect"), Host.chat(player, "friendwinememe stopAll"));
        assertEquals(Blocks.f_50069_, player.m_9236_().m_8055_(new BlockPos(0, 64, 2)).m_60734_());
        assertEquals(Blocks.f_50069_, nether.m_8055_(new BlockPos(0, 64, 2)).m_60734_());
        assertTrue(netherDisguise.m_213877_());
        assertFalse(bouncing(player));
        assertNull(MusicManager.INSTANCE.nearest(player));
    }

    @Test
    void rangeModeMakesItsLayerBounceAndOrbitInItsOwnLevelWithItsOwnMusic() throws Exception {
        ServerPlayer player = TestWorld.fresh();
        ServerLevel level = player.m_284548_();
        String music = Config.MUSIC_NAME.get();
        // Range mode disguises blocks only with affectBlocks on; finally turns it back off.
        Config.AFFECT_BLOCKS.set(true);
        try {
            Pig pig = pig(level, 5.5, 3.5);
            Pig netherPig = pig(Host.server.nether, 5.5, 3.5);
            chest(level, new BlockPos(3, 65, 6), "loot");
            FloatingTransparencyEntity centre = startRange(level, 30);
            // Starting range mode consumes all three dropped items. The centre sits two blocks
            // above the drop point, at y 67, and the lightning bolt spawned there is visual only.
            assertTrue(all(level, ItemEntity.class).isEmpty());
            assertEquals(new Vec3(3.5, 67, 3.5).toString(), centre.m_20182_().toString());
            assertTrue(all(level, LightningBolt.class).get(0).visualOnly);

            // The music setting changes after the range has started, to show that the range keeps
            // the music it started with.
            Config.MUSIC_NAME.set("ba_qian_li_lu_ming_yue_zhao");
            // This pig appears after the range started and still joins it on the next tick.
            Pig late = pig(level, 3.5, 5.5);
            Thread.sleep(200);
            Host.tick(1);
            assertTrue(bouncing(pig) && bouncing(player) && bouncing(late));
            // The pig started 2 blocks from the centre along x (5.5 against 3.5). After orbiting
            // it is still 2 away but at another z, so it moved around the centre and not away from
            // it.
            assertEquals(2.0, Math.hypot(pig.m_20185_() - 3.5, pig.m_20189_() - 3.5), 1e-6);
            assertNotEquals(3.5, pig.m_20189_());
            // The player bounces but is not orbited: it stays at (0.5, 65, 0.5).
            assertEquals(new Vec3(0.5, 65, 0.5).toString(), player.m_20182_().toString());
            assertEquals(FriendWineMemeModMainMusicRegistry.get(music), MusicManager.INSTANCE.nearest(late).music());
            // The chest inside the range becomes air with a disguise at its position, because
            // affectBlocks is on.
            assertEquals(Blocks.f_50016_, level.m_8055_(new BlockPos(3, 65, 6)).m_60734_());
            assertEquals(new BlockPos(3, 65, 6), all(level, BlockDisguiseEntity.class).get(0).m_20183_());
            // The nether pig at the same coordinates is untouched, since a range acts only in its
            // own level.
            assertFalse(bouncing(netherPig));
            assertEquals(new Vec3(5.5, 65, 3.5).toString(), netherPig.m_20182_().toString());
        } finally {
            Config.AFFECT_BLOCKS.set(false);
            Config.MUSIC_NAME.set(music);
        }
    }

    @Test
    void orbitKeepsMovingAMobThatJoinedNearACornerOfTheRange() throws Exception {
        ServerPlayer player = TestWorld.fresh();
        ServerLevel level = player.m_284548_();
        double speed = Config.ORBIT_SPEED.get();
        // A faster orbit lets the pig travel far enough in 0.5 s to leave the square around the
        // centre.
        Config.ORBIT_SPEED.set(90.0);
        try {
            // At (9.5, 9.5) the pig is 6 blocks from the centre on each axis, inside a square of
            // half-width 7, the RangeRadius the save test reads. Its straight distance is 6√2 ≈
            // 8.49, beyond 7.
            Pig pig = pig(level, 9.5, 9.5);
            startRange(level, 30);
            Thread.sleep(500);
            Host.tick(1);
            Vec3 pastTheEdge = pig.m_20182_();
            // Orbiting at radius 8.49 carries the pig past z 10.95, outside the square. The next
            // tick then checks that it is not dropped from the range there.
            assertTrue(pastTheEdge.f_82481_ > 3.5 + 7.45, "the orbit left the square around the centre");
            Thread.sleep(300);
            Host.tick(1);
            assertNotEquals(pastTheEdge.toString(), pig.m_20182_().toString());
            // The orbit keeps the distance the pig joined at, exactly 6√2, instead of clamping it.
            assertEquals(6 * Math.sqrt(2), Math.hypot(pig.m_20185_() - 3.5, pig.m_20189_() - 3.5), 1e-6);
        } finally {
            Config.ORBIT_SPEED.set(speed);
        }
    }

    @Test
    void rangeEndsOnExpiryAndOnACancelItemOnItsLayerOnly() throws Exception {
        ServerPlayer player = TestWorld.fresh();
        ServerLevel level = player.m_284548_();
        Pig pig = pig(level, 5.5, 3.5);
        // A 1-second range. While it runs, the player and the pig are marked invulnerable.
        FloatingTransparencyEntity centre = startRange(level, 1);
        assertTrue(player.invulnerable && pig.invulnerable);
        // After 1.1 s one tick ends the range: the centre is removed, bouncing stops and
        // invulnerability is cleared. The pig goes back to where it started, (5.5, 65, 3.5), not
        // where the orbit left it.
        Thread.sleep(1100);
        Host.tick(1);
        assertTrue(centre.m_213877_());
        assertFalse(bouncing(pig));
        assertFalse(player.invulnerable || pig.invulnerable);
        assertEquals(new Vec3(5.5, 65, 3.5).toString(), pig.m_20182_().toString());

        centre = startRange(level, 30);
        // Clearing (4, 64, 3) and filling (4, 63, 3) makes a lower layer at y 64 inside the range,
        // one below the range's layer at y 65.
        level.m_7731_(new BlockPos(4, 64, 3), Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(new BlockPos(4, 63, 3), Blocks.f_50069_.m_49966_(), 3);
        ItemEntity lower = drop(level, cancelItem(), 4.5, 64, 3.5);
        Host.tick(1);
        // A cancel item on the lower layer is left alone and the range keeps running. One dropped
        // on the range's own layer is consumed and ends it, and the player is no longer affected.
        assertFalse(lower.m_213877_());
        assertFalse(centre.m_213877_());
        ItemEntity same = drop(level, cancelItem(), 2.5, 65, 3.5);
        Host.tick(1);
        assertTrue(same.m_213877_());
        assertTrue(centre.m_213877_());
        assertFalse(RangeModeManager.isEntityAffected(player.m_19879_()));
    }

    @Test
    void pendingEffectStartsOnceWhenTheEntityJoins() {
        ServerPlayer player = TestWorld.fresh();
        ServerLevel level = player.m_284548_();
        // The pig gets its pending duration in persistent data before it is added, so joining the
        // level is what starts the effect and stamps FriendWineMemeStart.
        Pig pig = EntityType.f_20510_.m_20615_(level);
        pig.m_6027_(2.5, 65, 0.5);
        pig.getPersistentData().m_128356_("FriendWineMemeDuration", 5000);
        level.m_7967_(pig);
        long start = pig.getPersistentData().m_128454_("FriendWineMemeStart");
        assertNotEquals(0, start);
        assertTrue(bouncing(pig));

        // Stopping the pig's effect and then adding the same pig again must not restart it: the
        // start stamp is unchanged and it does not bounce, so a pending duration starts only once.
        FriendWineMemeModNetwork.CHANNEL.send(net.minecraftforge.network.PacketDistributor.ALL.noArg(),
                new FriendWineMemeModNetwork.StopEffectPacket(pig.m_19879_()));
        level.m_7967_(pig);
        assertFalse(bouncing(pig));
        assertEquals(start, pig.getPersistentData().m_128454_("FriendWineMemeStart"));
    }

    @Test
    void serverStoppingStopsRangesPutsBlocksBackAndRemovesCentres() {
        ServerPlayer player = TestWorld.fresh();
        ServerLevel level = player.m_284548_();
        FloatingTransparencyEntity centre = startRange(level, 30);
        // A disguise made directly, outside any item use, shows that server stop restores those
        // too.
        BlockTransformHelper.tryTransform(level, new BlockPos(1, 64, 1), -1);
        // Stopping the server removes the range centre, puts the disguised block back, leaves no
        // disguise entities and clears range state for the player.
        Host.stopServer();
        assertTrue(centre.m_213877_());
        assertEquals(Blocks.f_50069_, level.m_8055_(new BlockPos(1, 64, 1)).m_60734_());
        assertTrue(all(level, BlockDisguiseEntity.class).isEmpty());
        assertFalse(RangeModeManager.isEntityAffected(player.m_19879_()));
    }

    @Test
    void savedDisguiseAndCentreComeBackWithTheirState() {
        ServerPlayer player = TestWorld.fresh();
        ServerLevel level = player.m_284548_();
        chest(level, new BlockPos(2, 65, 0), "loot");
        TestWorld.lookAt(player, new Vec3(2.5, 65.5, 0.5));
        TestWorld.use(player, item(30));
        FloatingTransparencyEntity centre = startRange(level, 30);
        // Both entities are saved before the reload so their tags can be compared with those of
        // the reloaded copies.
        CompoundTag disguiseSave = all(level, BlockDisguiseEntity.class).get(0).saveWithoutId(new CompoundTag());
        CompoundTag centreSave = centre.saveWithoutId(new CompoundTag());

        // Equal tags after the reload show every saved field is read back.
        Host.reloadEntities(level);
        BlockDisguiseEntity disguise = all(level, BlockDisguiseEntity.class).get(0);
        assertEquals(disguiseSave, disguise.saveWithoutId(new CompoundTag()));
        assertEquals(centreSave, all(level, FloatingTransparencyEntity.class).get(0).saveWithoutId(new CompoundTag()));
        // The chest's block entity data travels inside the disguise. DurationMs is the item's 30 s
        // in milliseconds, and the centre saves the radius 7 it ran with.
        assertEquals("loot", disguise.getOriginalBlockEntityNbt().m_128461_("CustomName"));
        assertEquals(30000, disguiseSave.m_128454_("DurationMs"));
        assertEquals(7, centreSave.m_128451_("RangeRadius"));
    }
}
