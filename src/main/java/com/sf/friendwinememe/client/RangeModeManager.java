/*
 * Runs a server-side range effect around a center entity. start stores a RangeState in ACTIVE
 * under the center's id and tells all clients. tick then checks every active state on each call,
 * and stop undoes one. For each state, tickState enrolls the entities it accepts in a thin box
 * around layerY, recording their original position, yaw and join time. It may orbit those entities
 * around the center or disguise blocks in a disc at layerY. stop, stopAll and stopEntityEffect use
 * the recorded ids and positions to put entities back, restore disguised blocks and send stop
 * packets to every client.
 */
package com.sf.friendwinememe.client;

import com.sf.friendwinememe.Config;
import com.sf.friendwinememe.entity.BlockDisguiseEntity;
import com.sf.friendwinememe.entity.FloatingTransparencyEntity;
import com.sf.friendwinememe.init.FriendWineMemeModMainMusicRegistry;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;
import com.sf.friendwinememe.procedures.BlockTransformHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class RangeModeManager {

    /**
     * Holds one range effect's fixed settings plus the mutable bookkeeping that tickState fills
     * in; the sets and maps are concurrent, and every entry is keyed by the entity id from
     * m_19879_.
     */
    public static class RangeState {
        public final int centerId;
        public final Vec3 centerPos;
        public final int layerY;
        public final long startMs;
        public final long durationMs;
        public final int radius;
        public final boolean orbit;
        public final double orbitSpeed;
        public final boolean affectBlocks;
        public final boolean blockOrbit;
        public final String musicName;

        /**
         * Ids enrolled by tickState; being in this set keeps an entity inside the widened search
         * on later ticks, and stop uses it to restore them.
         */
        public final Set<Integer> affectedEntities = ConcurrentHashMap.newKeySet();
        /**
         * Ids of the BlockDisguiseEntity instances this state created, so stop restores exactly
         * those.
         */
        public final Set<Integer> affectedBlocks = ConcurrentHashMap.newKeySet();
        /**
         * Captured once at enrollment; this is both the orbit's reference (circle radius and
         * starting angle) and the point that stop and stopEntityEffect pass back to m_6021_.
         */
        public final Map<Integer, Vec3> entityOriginalPos = new ConcurrentHashMap<>();
        public final Map<Integer, Float> entityOriginalYaw = new ConcurrentHashMap<>();
        /**
         * Wall-clock ms at enrollment; the orbit angle is measured from this, so each entity
         * starts its circle at its own original spot rather than at a shared phase.
         */
        public final Map<Integer, Long> entityJoinMs = new ConcurrentHashMap<>();

        public RangeState(int centerId, Vec3 centerPos, int layerY,
                          long startMs, long durationMs, int radius,
                          boolean orbit, double orbitSpeed,
                          boolean affectBlocks, boolean blockOrbit,
                          String musicName) {
            this.centerId = centerId;
            this.centerPos = centerPos;
            this.layerY = layerY;
            this.startMs = startMs;
            this.durationMs = durationMs;
            this.radius = radius;
            this.orbit = orbit;
            this.orbitSpeed = orbitSpeed;
            this.affectBlocks = affectBlocks;
            this.blockOrbit = blockOrbit;
            this.musicName = musicName;
        }
    }

    /**
     * Active states keyed by centerId; a second start with the same centerId replaces the earlier
     * state in the map without running stop on it.
     */
    private static final Map<Integer, RangeState> ACTIVE = new ConcurrentHashMap<>();

    public static void start(RangeState state) {
        ACTIVE.put(state.centerId, state);
        // Sent to every client after the state is stored, carrying timing, radius, orbit and block
        // flags, layerY and the three center coordinates.
        FriendWineMemeModNetwork.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new FriendWineMemeModNetwork.RangeModeStartPacket(
                        state.centerId, state.startMs, state.durationMs,
                        state.radius, state.orbit, state.orbitSpeed,
                        state.affectBlocks, state.blockOrbit,
                        state.layerY,
                        state.centerPos.f_82479_, state.centerPos.f_82480_, state.centerPos.f_82481_
                )
        );
    }

    public static void stop(int centerId) {
        // Removing first means a repeated stop for the same id returns here and sends nothing.
        RangeState state = ACTIVE.remove(centerId);
        if (state == null) return;

        // 清理方块：静默恢复伪装实体
        for (int id : state.affectedBlocks) {
            // Block disguises are restored before entities are handled and before the center; a
            // StopEffectPacket is broadcast even when the entity can no longer be found.
            Entity e = findEntity(id);
            if (e instanceof BlockDisguiseEntity bde) bde.restoreSilent();
            FriendWineMemeModNetwork.CHANNEL.send(
                    PacketDistributor.ALL.noArg(),
                    new FriendWineMemeModNetwork.StopEffectPacket(id)
            );
        }

        // 清理生物：传送回原位
        for (int id : state.affectedEntities) {
            Entity e = findEntity(id);
            // Players are not repositioned, matching tickState, which never orbits them; other
            // entities get the position and yaw saved at enrollment.
            if (e != null && !(e instanceof net.minecraft.world.entity.player.Player)) {
                Vec3 pos = state.entityOriginalPos.get(id);
                if (pos != null) {
                    e.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                    Float yaw = state.entityOriginalYaw.get(id);
                    if (yaw != null) {
                        e.m_146922_(yaw);
                        e.m_5616_(yaw);
                    }
                }
            }
            // Undoes the m_20331_(true) that isValidTarget applied when the entity was accepted,
            // players included.
            if (e != null) e.m_20331_(false);
            FriendWineMemeModNetwork.CHANNEL.send(
                    PacketDistributor.ALL.noArg(),
                    new FriendWineMemeModNetwork.StopEffectPacket(id)
            );
        }

        // 清理中心实体
        Entity center = findEntity(centerId);
        // The center is only acted on if it is still a FloatingTransparencyEntity; clients get the
        // range stop and the center's own effect stop either way.
        if (center instanceof FloatingTransparencyEntity fte) {
            fte.m_146870_();
        }

        FriendWineMemeModNetwork.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new FriendWineMemeModNetwork.RangeModeStopPacket(centerId)
        );
        FriendWineMemeModNetwork.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new FriendWineMemeModNetwork.StopEffectPacket(centerId)
        );
    }

    public static void stopAll() {
        // Iterates a copy of the keys because each stop removes its entry from ACTIVE.
        for (int id : new ArrayList<>(ACTIVE.keySet())) stop(id);
    }

    public static boolean isEntityAffected(int entityId) {
        // True if any active state has enrolled the id; ids in affectedBlocks are not checked.
        for (RangeState state : ACTIVE.values()) {
            if (state.affectedEntities.contains(entityId)) return true;
        }
        return false;
    }

    /**
     * Asks each server level in turn for the id and returns the first hit; null when there is no
     * running server or no level has the id.
     */
    private static Entity findEntity(int id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        for (ServerLevel level : server.m_129785_()) {
            Entity e = level.m_6815_(id);
            if (e != null) return e;
        }
        return null;
    }

    public static void tick() {
        if (ACTIVE.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // States to end are gathered during the scan and stopped afterwards, outside the iteration
        // over ACTIVE.
        List<Integer> toStop = new ArrayList<>();

        for (RangeState state : ACTIVE.values()) {
            Entity center = findEntity(state.centerId);
            // A center that is missing, of another type or reporting m_213877_ ends the state, and
            // so does an expired center.
            if (!(center instanceof FloatingTransparencyEntity fte) || center.m_213877_()) {
                toStop.add(state.centerId);
                continue;
            }
            if (fte.isExpired()) {
                toStop.add(state.centerId);
                continue;
            }

            // Only the center's own level is scanned at the center's coordinates.
            tickState((ServerLevel) fte.m_9236_(), state, fte);
        }

        for (int id : toStop) stop(id);
    }

    /**
     * Does one pass for a single state: enrolls and orbits entities, then, if affectBlocks is set,
     * disguises any new blocks in the disc.
     */
    private static void tickState(ServerLevel level, RangeState state, FloatingTransparencyEntity center) {
        Vec3 c = state.centerPos;
        // radiusSqr is used only by the block disc below; the entity box spans layerY - 1 to
        // layerY + 2 vertically and radius on either side of the center horizontally.
        double radiusSqr = (double) state.radius * state.radius;

        // === 生物 ===
        AABB box = new AABB(c.f_82479_ - state.radius, state.layerY - 1, c.f_82481_ - state.radius,
                c.f_82479_ + state.radius, state.layerY + 2, c.f_82481_ + state.radius);

        // New entities join inside the box. One that joined near a corner orbits up to radius * √2
        // from the center, so the search reaches a radius further for the affected ones.
        for (Entity e : level.m_6249_(null, box.m_82400_(state.radius), ent ->
                (state.affectedEntities.contains(ent.m_19879_()) || ent.m_20191_().m_82381_(box))
                        && isValidTarget(ent, state))) {
            // First sighting enrolls the entity before any orbit step, because the orbit branch
            // below needs the saved position and join time in this same pass.
            if (!state.affectedEntities.contains(e.m_19879_())) {
                // 新加入：记录原始位置、朝向和加入时间
                state.affectedEntities.add(e.m_19879_());
                state.entityOriginalPos.put(e.m_19879_(), e.m_20182_());
                state.entityOriginalYaw.put(e.m_19879_(), e.m_146908_());
                state.entityJoinMs.put(e.m_19879_(), System.currentTimeMillis());

                // Duration in whole seconds, truncated, with -1 for zero or negative durationMs:
                // 15500 ms sends 15, and 0 ms sends -1.
                FriendWineMemeModNetwork.CHANNEL.send(
                        PacketDistributor.ALL.noArg(),
                        new FriendWineMemeModNetwork.TransparencyEffectPacket(
                                e.m_19879_(),
                                state.durationMs > 0 ? (int)(state.durationMs / 1000) : -1,
                                0
                        )
                );

                // Music is looked up by state.musicName for each newly enrolled entity and played
                // at its current block position.
                if (Config.isPlayMusic()) {
                    var musicRl = FriendWineMemeModMainMusicRegistry.get(state.musicName);
                    FriendWineMemeModNetwork.CHANNEL.send(
                            PacketDistributor.ALL.noArg(),
                            new FriendWineMemeModNetwork.PlayMusicPacket(
                                    e.m_20183_(), e.m_19879_(), System.currentTimeMillis(), musicRl)
                    );
                }
            }

            // 轨道公转：基于原始位置的独立圆周运动
            if (state.orbit && state.orbitSpeed > 0 && !(e instanceof net.minecraft.world.entity.player.Player)) {
                // The position is computed from the time since joining rather than stepped each
                // tick, so a skipped tick adds no drift; height stays at the original y.
                Vec3 orig = state.entityOriginalPos.get(e.m_19879_());
                Long joinMs = state.entityJoinMs.get(e.m_19879_());
                if (orig != null && joinMs != null) {
                    double dx = orig.f_82479_ - c.f_82479_;
                    double dz = orig.f_82481_ - c.f_82481_;
                    // Circle radius and start angle come from the saved horizontal offset: an
                    // offset of (3, 4) gives radius 5 and a start angle of about 53.13 degrees.
                    double radius = Math.sqrt(dx * dx + dz * dz);
                    double initialAngle = Math.atan2(dz, dx);
                    double myElapsed = (System.currentTimeMillis() - joinMs) / 1000.0;
                    // Per-entity speed factor from id % 50: id 137 gives 0.8 + 0.37 = 1.17, so
                    // non-negative ids range from 0.8 to 1.29 and neighbours drift apart.
                    double speedOffset = 0.8 + ((e.m_19879_() % 50) / 100.0);
                    // orbitSpeed is in degrees per second: with orbitSpeed 30, 2 s elapsed and
                    // factor 1.17, the entity has turned 70.2 degrees.
                    double myAngle = state.orbitSpeed * myElapsed * speedOffset;
                    double a = Math.toRadians(myAngle);
                    double nx = c.f_82479_ + radius * Math.cos(initialAngle + a);
                    double nz = c.f_82481_ + radius * Math.sin(initialAngle + a);
                    e.m_6021_(nx, orig.f_82480_, nz);
                    // Facing is the circle angle plus 90 degrees, perpendicular to the radius, and
                    // is applied through m_146922_, m_5616_ and, for living entities, f_20883_.
                    float tangent = (float)(Math.toDegrees(initialAngle + a) + 90);
                    e.m_146922_(tangent);
                    e.m_5616_(tangent);
                    if (e instanceof net.minecraft.world.entity.LivingEntity le) {
                        le.f_20883_ = tangent;
                    }
                }
            }
        }

        // === 方块：逐方块判定硬度 ===
        if (state.affectBlocks) {
            // Scans the square of columns around the floored center and keeps those inside the
            // disc: with radius 3, offset (2, 2) gives 8 and is kept, while (3, 1) gives 10 and is
            // skipped.
            for (int dx = -state.radius; dx <= state.radius; dx++) {
                for (int dz = -state.radius; dz <= state.radius; dz++) {
                    if (dx * dx + dz * dz > radiusSqr) continue;
                    // A center of 10.7 floors to 10, so radius 2 covers columns 8 to 12 on that
                    // axis, all at layerY.
                    BlockPos pos = new BlockPos((int)Math.floor(c.f_82479_) + dx, state.layerY, (int)Math.floor(c.f_82481_) + dz);
                    BlockState bs = level.m_8055_(pos);
                    // Air and unbreakable blocks (a negative destroy speed) are never transformed.
                    if (bs.m_60795_()) continue;
                    if (bs.m_60800_(level, pos) < 0) continue;

                    // 已有BDE？跳过
                    boolean exists = !level.m_6443_(BlockDisguiseEntity.class, new AABB(pos),
                            e -> BlockPos.m_274561_(e.m_20185_(), e.m_20186_(), e.m_20189_()).equals(pos)).isEmpty();
                    // A BlockDisguiseEntity already at this block position means the block was
                    // transformed earlier, so it is not transformed again while that disguise
                    // exists.
                    if (exists) continue;

                    // tryTransform receives the state's duration; only a successful result carries
                    // an entity to track.
                    BlockTransformHelper.TransformResult result = BlockTransformHelper.tryTransform(
                            level, pos, state.durationMs
                    );

                    if (result.isSuccess()) {
                        BlockDisguiseEntity bde = result.entity;
                        // The effect start is stamped here, and the id joins affectedBlocks so
                        // stop and stopEntityEffect can restore it; clients then get the same
                        // transparency and music packets as enrolled entities do.
                        bde.setEffectStartMs(System.currentTimeMillis());
                        state.affectedBlocks.add(bde.m_19879_());
                        FriendWineMemeModNetwork.CHANNEL.send(
                                PacketDistributor.ALL.noArg(),
                                new FriendWineMemeModNetwork.TransparencyEffectPacket(
                                        bde.m_19879_(),
                                        state.durationMs > 0 ? (int)(state.durationMs / 1000) : -1,
                                        0
                                )
                        );
                        if (Config.isPlayMusic()) {
                            var musicRl = FriendWineMemeModMainMusicRegistry.get(state.musicName);
                            FriendWineMemeModNetwork.CHANNEL.send(
                                    PacketDistributor.ALL.noArg(),
                                    new FriendWineMemeModNetwork.PlayMusicPacket(
                                            pos, bde.m_19879_(), System.currentTimeMillis(), musicRl)
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Rejects this feature's own entity types, item entities, experience orbs and entities
     * reporting m_213877_; every accepted entity gets m_20331_(true), and this runs for new and
     * already enrolled entities on each tick.
     */
    private static boolean isValidTarget(Entity e, RangeState state) {
        if (e instanceof FloatingTransparencyEntity) return false;
        if (e instanceof BlockDisguiseEntity) return false;
        if (e instanceof ItemEntity) return false;
        if (e instanceof ExperienceOrb) return false;
        if (e.m_213877_()) return false;
        e.m_20331_(true);
        return true;
    }

    /**
     * Ends the effect for one id in every state that tracks it, while the state itself keeps
     * running. An enrolled entity goes back to its saved position (players excepted), gets
     * m_20331_(false) and a stop packet. A block disguise is restored silently and gets a stop
     * packet.
     */
    public static void stopEntityEffect(int entityId) {
        for (RangeState state : ACTIVE.values()) {
            // Once removed here, the next tick re-enrolls the entity if it is still in the box,
            // with a fresh original position and join time.
            if (state.affectedEntities.remove(entityId)) {
                Vec3 orig = state.entityOriginalPos.remove(entityId);
                state.entityJoinMs.remove(entityId);
                Entity e = findEntity(entityId);
                if (e != null && orig != null && !(e instanceof net.minecraft.world.entity.player.Player)) {
                    e.m_6021_(orig.f_82479_, orig.f_82480_, orig.f_82481_);
                }
                if (e != null) e.m_20331_(false);
                FriendWineMemeModNetwork.CHANNEL.send(
                        PacketDistributor.ALL.noArg(),
                        new FriendWineMemeModNetwork.StopEffectPacket(entityId)
                );
            }
            if (state.affectedBlocks.remove(entityId)) {
                Entity e = findEntity(entityId);
                if (e instanceof BlockDisguiseEntity bde) bde.restoreSilent();
                FriendWineMemeModNetwork.CHANNEL.send(
                        PacketDistributor.ALL.noArg(),
                        new FriendWineMemeModNetwork.StopEffectPacket(entityId)
                );
            }
        }
    }
}
