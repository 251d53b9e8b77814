/*
 * Runs two server-side triggers on the Forge event bus. When a non-item entity joins a server
 * level holding a stored duration but no start time, onEntityJoin stamps the start time and sends
 * the effect packet, and the music packet when music is on, to tracking clients. At the end of
 * each server tick, onServerTick walks every level's entities. Grounded TransparencyModeItem drops
 * go to tryTriggerRangeMode and TransparencyModeOffItem drops go to tryStopRangeMode, and then
 * RangeModeManager is advanced. Starting a range uses up two nearby drops of the Items.f_42501_
 * item plus the mode item, spawns a FloatingTransparencyEntity and registers its state. Stopping
 * matches a floating entity by integer block layer.
 */
package com.sf.friendwinememe.procedures;

import com.sf.friendwinememe.Config;
import com.sf.friendwinememe.client.RangeModeManager;
import com.sf.friendwinememe.entity.FloatingTransparencyEntity;
import com.sf.friendwinememe.init.FriendWineMemeModEntity;
import com.sf.friendwinememe.init.FriendWineMemeModMainMusicRegistry;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;
import com.sf.friendwinememe.item.TransparencyModeItem;
import com.sf.friendwinememe.item.TransparencyModeOffItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 自动触发点服务端 Forge Bus 事件处理器。
 * <ul>
 *   <li>{@link EntityJoinLevelEvent} —— 带透明持续时间但尚未开始的实体进入世界 → 开始效果并广播</li>
 *   <li>{@link TickEvent.ServerTickEvent} —— 扫描地面上的透明模式道具与取消道具，满足条件后启动或停止范围透明</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "friendwinememe")
public class AutoTrigger {

    /** 物品实体（掉落物）不处理。 */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Client levels return at once, and the next check also requires a ServerLevel, so packets
        // are only ever sent from the server.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel)) return;
        Entity e = event.getEntity();
        if (e instanceof ItemEntity) return;

        CompoundTag tag = e.getPersistentData();
        // Only entities with a duration but no start need starting. Entities stamped by
        // TransparencyModeItem already have both keys and are skipped.
        if (!tag.m_128441_("FriendWineMemeDuration")) return;
        if (tag.m_128441_("FriendWineMemeStart")) return; // 已激活，不重发

        long durationMs = tag.m_128454_("FriendWineMemeDuration");
        long now = System.currentTimeMillis();
        tag.m_128356_("FriendWineMemeStart", now);

        // Turns milliseconds back into seconds by truncation, e.g. 30000 gives 30 and 1500 gives
        // 1; any value ≤0 becomes -1.
        int durationSeconds = durationMs > 0 ? (int) (durationMs / 1000) : -1;
        ResourceLocation musicRl = FriendWineMemeModMainMusicRegistry.get(Config.getMusicName());

        // 发给追踪此实体的客户端（及本人）
        FriendWineMemeModNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> e),
                new FriendWineMemeModNetwork.TransparencyEffectPacket(e.m_19879_(), durationSeconds, 0L));
        if (Config.isPlayMusic()) {
            FriendWineMemeModNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> e),
                    new FriendWineMemeModNetwork.PlayMusicPacket(e.m_20183_(), e.m_19879_(), now, musicRl));
        }
    }

    /** 每 tick 扫描落地的透明模式道具（尝试启动范围透明）与取消道具（尝试停止范围透明） */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so the scan runs once per server tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The server can be absent, and then there is nothing to scan.
        if (server == null) return;

        for (ServerLevel level : server.m_129785_()) {
            // A copy is iterated, since starting or stopping a range discards and spawns entities
            // in this level.
            List<Entity> entities = new ArrayList<>();
            level.m_8583_().forEach(entities::add);
            for (Entity e : entities) {
                if (!(e instanceof ItemEntity itemEntity)) continue;
                // Items that are airborne or already removed are skipped.
                if (!itemEntity.m_20096_() || itemEntity.m_213877_()) continue;

                ItemStack stack = itemEntity.m_32055_();
                // A stack is checked first as a mode item and otherwise as a cancel item, so one
                // drop triggers at most one action per tick.
                if (stack.m_41720_() instanceof TransparencyModeItem) {
                    tryTriggerRangeMode(itemEntity, level);
                } else if (stack.m_41720_() instanceof TransparencyModeOffItem) {
                    tryStopRangeMode(itemEntity, level);
                }
            }
        }

        // 推进范围透明（生效、轨道、到期）
        RangeModeManager.tick();
    }

    /** 在物品周围 0.5 格内寻找至少 2 个指定掉落物，找齐后创建范围透明实体启动范围透明 */
    private static void tryTriggerRangeMode(ItemEntity itemEntity, ServerLevel sl) {
        // The search box is the drop's own bounds grown by 0.5 blocks on every side.
        AABB box = itemEntity.m_20191_().m_82400_(0.5);
        List<ItemEntity> sugars = sl.m_6443_(ItemEntity.class, box,
                e -> e.m_32055_().m_150930_(Items.f_42501_));
        // Drop entities are counted, not stack sizes, so one drop holding several items still
        // counts once.
        if (sugars.size() < 2) return;

        // 找齐 → 销毁两个掉落物
        sugars.get(0).m_146870_();
        sugars.get(1).m_146870_();

        ItemStack stack = itemEntity.m_32055_();
        int durationSeconds = -1;
        // The duration is read the same way as getDurationSeconds: a missing key gives -1, and any
        // value ≤0 becomes -1 ms below.
        if (stack.m_41783_() != null && stack.m_41783_().m_128441_(TransparencyModeItem.NBT_DURATION_SEC)) {
            durationSeconds = stack.m_41783_().m_128451_(TransparencyModeItem.NBT_DURATION_SEC);
        }
        long durationMs = durationSeconds > 0 ? durationSeconds * 1000L : -1L;

        double px = itemEntity.m_20185_(), py = itemEntity.m_20186_(), pz = itemEntity.m_20189_();
        // Math.floor rounds negative heights down, e.g. y = -0.3 gives layer -1 where a plain cast
        // would give 0. tryStopRangeMode uses the same rule, so the layers compare equal.
        int layerY = (int) Math.floor(py);

        // 销毁地面那个透明模式物品
        itemEntity.m_146870_();

        // 创建范围透明实体
        FloatingTransparencyEntity fte = FriendWineMemeModEntity.FLOATING_TRANSPARENCY.get().m_20615_(sl);
        if (fte == null) return;

        // The floating entity sits 2 blocks above the drop, while layerY keeps the drop's own
        // floor height.
        fte.m_7678_(px, py + 2.0, pz, 0.0F, 0.0F);
        fte.setRenderStack(stack.m_255036_(1));
        fte.setStartMs(System.currentTimeMillis());
        fte.setDurationMs(durationMs);
        // The range settings are taken from Config once here and stored on the entity. The same
        // values are then passed to RangeModeManager.start.
        fte.rangeRadius = Config.getRangeRadius();
        fte.orbit = Config.isOrbit();
        fte.orbitSpeed = Config.getOrbitSpeed();
        fte.affectBlocks = Config.isAffectBlocks();
        fte.blockOrbit = Config.isBlockOrbit();
        fte.layerY = layerY;
        fte.musicRl = FriendWineMemeModMainMusicRegistry.get(Config.getMusicName());

        // 生成范围透明实体
        sl.m_7967_(fte);

        // 触发闪电（仅视觉效果）
        LightningBolt lightning = EntityType.f_20465_.m_20615_(sl);
        if (lightning != null) {
            lightning.m_6027_(px, py, pz);
            lightning.m_20874_(true);
            sl.m_7967_(lightning);
        }

        // 启动范围透明
        RangeModeManager.start(new RangeModeManager.RangeState(
                fte.m_19879_(), fte.m_20182_(), layerY,
                fte.getStartMs(), durationMs,
                fte.rangeRadius, fte.orbit, fte.orbitSpeed,
                fte.affectBlocks, fte.blockOrbit, Config.getMusicName()));
    }

    /** 检查附近是否有范围透明实体，若层级匹配则停止范围透明并销毁取消道具 */
    private static void tryStopRangeMode(ItemEntity itemEntity, ServerLevel sl) {
        double px = itemEntity.m_20185_(), py = itemEntity.m_20186_(), pz = itemEntity.m_20189_();
        int itemLayerY = (int) Math.floor(py);

        // The box spans 4 by 6 by 4 blocks centred on the drop: ±2 horizontally and ±3 vertically.
        AABB area = new AABB(px - 2, py - 3, pz - 2, px + 2, py + 3, pz + 2);
        List<FloatingTransparencyEntity> floatings = sl.m_45976_(FloatingTransparencyEntity.class, area);

        for (FloatingTransparencyEntity fte : floatings) {
            // Only a floating entity whose layerY equals this drop's floor height counts. The
            // first match is stopped and the drop removed, so one cancel item stops at most one
            // range.
            if (itemLayerY == fte.layerY) {
                RangeModeManager.stop(fte.m_19879_());
                itemEntity.m_146870_();
                return;
            }
        }
    }
}
