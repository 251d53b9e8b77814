/*
 * Implements the cancelling item: a sneaking right click on the server ends at most one
 * transparency effect and, if one ended, takes one item outside creative mode. It checks in a
 * fixed order: the player's own stored effect, the player's range effect in RangeModeManager, an
 * entity on the 3-block look ray, then a BlockDisguiseEntity at the targeted block. Stored entity
 * effects are cleared by removing the two persistent-data keys that TransparencyModeItem writes
 * and broadcasting a StopEffectPacket; disguised blocks are restored. A use that stops nothing
 * passes and costs nothing.
 */
package com.sf.friendwinememe.item;

import com.sf.friendwinememe.client.RangeModeManager;
import com.sf.friendwinememe.entity.BlockDisguiseEntity;
import com.sf.friendwinememe.entity.FloatingTransparencyEntity;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * 透明模式取消道具 —— "终止命令"
 * 手持时潜行（Shift）+右键：
 *   - 自身处于透明效果或范围透明效果中：停止自身效果
 *   - 对准范围透明实体（FloatingTransparencyEntity）：停止范围透明
 *   - 对准方块伪装实体：取消透明效果，恢复方块
 *   - 对准处于透明效果中的生物：停止其透明效果
 * 生效后非创造模式消耗 1 个
 */
public class TransparencyModeOffItem extends Item {

    public TransparencyModeOffItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        // Sneaking is required, matching TransparencyModeItem.
        if (!player.m_6144_()) {
            return InteractionResultHolder.m_19098_(itemstack);
        }
        // The client only reports success; the server does the stopping.
        if (world.f_46443_) {
            return InteractionResultHolder.m_19090_(itemstack);
        }

        CompoundTag selfTag = player.getPersistentData();

        // 自身透明效果 → 停止
        if (selfTag.m_128441_("FriendWineMemeStart")) {
            // The start key, not the duration key, marks an active effect. Both keys are removed
            // so AutoTrigger's join check, which needs the duration key, cannot restart it.
            selfTag.m_128473_("FriendWineMemeDuration");
            selfTag.m_128473_("FriendWineMemeStart");
            FriendWineMemeModNetwork.CHANNEL.send(
                    PacketDistributor.ALL.noArg(),
                    new FriendWineMemeModNetwork.StopEffectPacket(player.m_19879_()));
            if (!player.m_7500_()) itemstack.m_41774_(1);
            return InteractionResultHolder.m_19090_(itemstack);
        }
        // 自身范围透明效果 → 停止
        if (RangeModeManager.isEntityAffected(player.m_19879_())) {
            RangeModeManager.stopEntityEffect(player.m_19879_());
            if (!player.m_7500_()) itemstack.m_41774_(1);
            return InteractionResultHolder.m_19090_(itemstack);
        }

        // 射线检测
        final double reach = 3.0;
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20252_(1.0F);
        Vec3 endVec = eyePos.m_82520_(lookVec.f_82479_ * reach, lookVec.f_82480_ * reach, lookVec.f_82481_ * reach);

        // 1. 命中实体
        EntityHitResult entityHit = ProjectileUtil.m_37304_(
                world, player, eyePos, endVec,
                player.m_20191_().m_82369_(lookVec.m_82490_(reach)).m_82400_(1.0),
                e -> e != player && e.m_6084_());

        // This filter keeps BlockDisguiseEntity, so a disguise on the ray is restored through
        // stopTarget. An entity hit ends the use here, and the block lookup is not tried.
        if (entityHit != null) {
            Entity target = entityHit.m_82443_();

            // 范围透明实体 (FloatingTransparencyEntity) -> 停止范围透明
            if (target instanceof FloatingTransparencyEntity floating) {
                // The range is stopped by the floating entity's id, the same id AutoTrigger
                // registers it under.
                RangeModeManager.stop(floating.m_19879_());
                if (!player.m_7500_()) itemstack.m_41774_(1);
                return InteractionResultHolder.m_19090_(itemstack);
            }

            // A target with no effect makes stopTarget return false, and the use passes below.
            if (stopTarget(target)) {
                // 同时停止其范围透明效果
                RangeModeManager.stopEntityEffect(target.m_19879_());

                if (!player.m_7500_()) itemstack.m_41774_(1);
                return InteractionResultHolder.m_19090_(itemstack);
            }
            // The ray hit an entity with nothing to stop, so no item is spent.
            return InteractionResultHolder.m_19098_(itemstack);
        }

        // 2. 命中方块
        HitResult rawHit = player.m_19907_(reach, 0.0F, false);
        if (rawHit instanceof BlockHitResult hit) {
            BlockPos pos = hit.m_82425_();
            if (world instanceof ServerLevel serverLevel) {
                // 该位置有方块伪装实体 → 恢复方块
                List<BlockDisguiseEntity> existing = serverLevel.m_45976_(BlockDisguiseEntity.class, new AABB(pos));
                // The lookup box is the single block cube at the hit position, and only the first
                // disguise found there is restored.
                if (!existing.isEmpty()) {
                    BlockDisguiseEntity bde = existing.get(0);
                    bde.restore();
                    FriendWineMemeModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
                            new FriendWineMemeModNetwork.StopEffectPacket(bde.m_19879_()));
                    // Any range effect on the disguise is also stopped, as in the entity path.
                    RangeModeManager.stopEntityEffect(bde.m_19879_());
                    if (!player.m_7500_()) itemstack.m_41774_(1);
                    return InteractionResultHolder.m_19090_(itemstack);
                }
                return InteractionResultHolder.m_19098_(itemstack);
            }
        }

        // Reached on a non-block ray result or a non-server level.
        return InteractionResultHolder.m_19098_(itemstack);
    }

    /**
     * Returns whether something was stopped. A disguise entity is always restored; another entity
     * counts only if it holds the start key. False lets the caller pass without spending the item.
     */
    private static boolean stopTarget(Entity target) {
        if (target instanceof BlockDisguiseEntity bde) {
            bde.restore();
            FriendWineMemeModNetwork.CHANNEL.send(
                    PacketDistributor.ALL.noArg(),
                    new FriendWineMemeModNetwork.StopEffectPacket(bde.m_19879_()));
            return true;
        }

        CompoundTag tag = target.getPersistentData();
        // Entities without the start key have no stored effect, so nothing is removed or sent.
        if (!tag.m_128441_("FriendWineMemeStart")) return false;

        tag.m_128473_("FriendWineMemeDuration");
        tag.m_128473_("FriendWineMemeStart");
        FriendWineMemeModNetwork.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new FriendWineMemeModNetwork.StopEffectPacket(target.m_19879_()));
        return true;
    }
}
