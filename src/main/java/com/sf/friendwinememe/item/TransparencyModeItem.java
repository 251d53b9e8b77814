/*
 * Defines an item that, on a sneaking right click on the server, gives a timed or unlimited
 * transparency effect to an entity within 3 blocks along the player's look, or otherwise to the
 * targeted block. The effect length is a seconds value in the stack's tag. getDurationSeconds
 * reads it, and the same value drives the item's display name. For an entity, the duration and
 * start time go into its persistent data, and packets go to the clients tracking it. For a block,
 * BlockTransformHelper swaps the block for a BlockDisguiseEntity, whose start times are set before
 * packets go to all players. A successful use takes one item unless the player is in creative
 * mode.
 */
package com.sf.friendwinememe.item;

import com.sf.friendwinememe.Config;
import com.sf.friendwinememe.entity.BlockDisguiseEntity;
import com.sf.friendwinememe.init.FriendWineMemeModMainMusicRegistry;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;
import com.sf.friendwinememe.procedures.BlockTransformHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * 透明模式道具
 * 潜行（Shift）+右键：对准 3 格内的生物或方块生效，生效后非创造模式消耗 1 个
 */
public class TransparencyModeItem extends Item {

    /** 自定义 NBT 键：指定效果持续秒数，不存在或值≤0 表示无限持续 */
    public static final String NBT_DURATION_SEC = "FriendWineMemeDurationSeconds";

    public TransparencyModeItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * 读取本物品配置的效果持续时间。
     * Reads the stored seconds as they are, so 0 or a negative value comes back unchanged and
     * callers treat any value ≤0 as unlimited; a missing key gives -1.
     *
     * @return 秒数；&lt;=0 表示无限持续
     */
    private static int getDurationSeconds(ItemStack stack) {
        // The stack may have no tag at all, so null is checked before the key lookup.
        CompoundTag nbt = stack.m_41783_();
        if (nbt != null && nbt.m_128441_(NBT_DURATION_SEC)) {
            return nbt.m_128451_(NBT_DURATION_SEC);
        }
        return -1;
    }

    /**
     * 物品名称：有持续时间时显示 "N秒"，无持续时间时显示 "无限"。
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        // Only a stored value > 0 takes the seconds form; a missing key, 0 or a negative value
        // gives the infinite form, as getDurationSeconds reads it.
        int sec = getDurationSeconds(stack);
        if (sec > 0) {
            return Component.m_237110_("item.friendwinememe.transparency_mode.seconds", sec);
        }
        return Component.m_237115_("item.friendwinememe.transparency_mode.infinite");
    }

    @Override

    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        // Without sneaking the use passes, so a plain right click does nothing.
        if (!player.m_6144_()) {
            return InteractionResultHolder.m_19098_(itemstack);
        }
        // On the client the call only reports success; all effects are applied by the server path
        // below.
        if (world.f_46443_) {
            return InteractionResultHolder.m_19090_(itemstack);
        }

        final int durationSeconds = getDurationSeconds(itemstack);
        // Seconds become milliseconds for stored data, e.g. 30 gives 30000. Any value ≤0 becomes
        // -1, the unlimited marker. The long literal keeps large second counts from overflowing
        // int.
        final long durationMs = durationSeconds > 0 ? durationSeconds * 1000L : -1L;
        // One wall-clock instant is the start time for both the effect and the music, so the
        // packets below share it.
        final long now = System.currentTimeMillis();
        final ResourceLocation musicRl = FriendWineMemeModMainMusicRegistry.get(Config.getMusicName());

        // 射线检测：最大射程 3 格，扫描路径上的实体（优先命中）
        final double reach = 3.0;
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20252_(1.0F);
        // The ray ends at the eye position plus the look vector scaled by the 3-block reach.
        Vec3 endVec = eyePos.m_82520_(lookVec.f_82479_ * reach, lookVec.f_82480_ * reach, lookVec.f_82481_ * reach);

        // The search box is the player's bounds stretched along the ray and grown by 1 block. The
        // filter skips the player, entities that are not alive and disguise entities, so a
        // disguised block falls through to the block path.
        EntityHitResult entityHit = ProjectileUtil.m_37304_(
                world, player, eyePos, endVec,
                player.m_20191_().m_82369_(lookVec.m_82490_(reach)).m_82400_(1.0),
                e -> e != player && e.m_6084_() && !(e instanceof BlockDisguiseEntity));

        if (entityHit != null) {
            // 命中实体
            Entity target = entityHit.m_82443_();
            // 1. 存入 PersistentData
            target.getPersistentData().m_128356_("FriendWineMemeDuration", durationMs);
            target.getPersistentData().m_128356_("FriendWineMemeStart", now);
            // 2. 发包给追踪该实体的客户端及自身
            FriendWineMemeModNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new FriendWineMemeModNetwork.TransparencyEffectPacket(target.m_19879_(), durationSeconds, 0L));
            // The music packet carries the target's block position and the same start instant as
            // the effect.
            if (Config.isPlayMusic()) {
                // 3.1 发包播放音乐（附带音乐资源）
                FriendWineMemeModNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                    new FriendWineMemeModNetwork.PlayMusicPacket(target.m_20183_(), target.m_19879_(), now, musicRl));
            }
            // The item is taken only after the effect packets are sent, and never in creative
            // mode.
            if (!player.m_7500_()) itemstack.m_41774_(1);
            return InteractionResultHolder.m_19090_(itemstack);
        }

        // 未命中实体 → 尝试方块
        HitResult rawHit = player.m_19907_(reach, 0.0F, false);
        // A miss gives a non-block result, and the use passes without spending the item.
        if (!(rawHit instanceof BlockHitResult hit)) {
            return InteractionResultHolder.m_19098_(itemstack);
        }
        BlockPos pos = hit.m_82425_();
        BlockState state = world.m_8055_(pos);

        // 2. 空气方块：什么也不发生
        if (state.m_60795_()) {
            return InteractionResultHolder.m_19098_(itemstack);
        }

        // 仅对可破坏的方块生效（硬度 < 0 的基岩等拒绝）
        float destroy = state.m_60800_(world, pos);
        if (destroy < 0.0F) {
            return InteractionResultHolder.m_19098_(itemstack);
        }

        // 3. 服务端执行置换
        if (world instanceof ServerLevel serverLevel) {
            // The helper does the swap and hands back the spawned disguise entity. A failed swap
            // returns fail, and no item is spent.
            BlockTransformHelper.TransformResult tr = BlockTransformHelper.tryTransform(serverLevel, pos, durationMs);
            if (!tr.isSuccess()) {
                return InteractionResultHolder.m_19100_(itemstack);
            }
            BlockDisguiseEntity disguiseEntity = tr.entity;

            // 记录效果与音乐的开始时间
            disguiseEntity.setEffectStartMs(now);
            // The music start time is stored only when music is on, in step with the music packet
            // below.
            if (Config.isPlayMusic()) {
                disguiseEntity.setMusicStartMs(now);
            }

            // Unlike the entity path, which sends only to tracking clients, the block packets go
            // to every player.
            FriendWineMemeModNetwork.CHANNEL.send(
                    PacketDistributor.ALL.noArg(),
                    new FriendWineMemeModNetwork.TransparencyEffectPacket(disguiseEntity.m_19879_(), durationSeconds, 0L));
            if (Config.isPlayMusic()) {
                FriendWineMemeModNetwork.CHANNEL.send(
                        PacketDistributor.ALL.noArg(),
                        new FriendWineMemeModNetwork.PlayMusicPacket(pos, disguiseEntity.m_19879_(), now, musicRl));
            }

            if (!player.m_7500_()) itemstack.m_41774_(1);
            return InteractionResultHolder.m_19090_(itemstack);
        }
        // Reached only when the level is not a ServerLevel; nothing is changed and the use passes.
        return InteractionResultHolder.m_19098_(itemstack);
    }

}
