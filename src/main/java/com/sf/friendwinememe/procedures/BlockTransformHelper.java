package com.sf.friendwinememe.procedures;

import com.sf.friendwinememe.entity.BlockDisguiseEntity;
import com.sf.friendwinememe.init.FriendWineMemeModEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 方块置换：把方块换成一个带着它的状态与方块实体数据的 BlockDisguiseEntity。
 */
public class BlockTransformHelper {

    public static class TransformResult {
        /** Null when the transform failed. */
        public final BlockDisguiseEntity entity;

        TransformResult(BlockDisguiseEntity entity) {
            this.entity = entity;
        }

        public boolean isSuccess() {
            return entity != null;
        }
    }

    /**
     * Air, an unbreakable block, or an entity that cannot be created or added fail and leave the
     * world as it was. The duration is in milliseconds, -1 meaning unlimited.
     */
    public static TransformResult tryTransform(ServerLevel level, BlockPos pos, long durationMs) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || state.m_60800_(level, pos) < 0) return new TransformResult(null);
        BlockDisguiseEntity entity = FriendWineMemeModEntity.BLOCK_DISGUISE.get().m_20615_(level);
        if (entity == null) return new TransformResult(null);

        // The bottom centre of the block, so that m_20183_() is pos.
        entity.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        entity.setBlockState(state);
        entity.setOriginalBlockId(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
        entity.setDurationMs(durationMs);

        // The block entity goes before the block, so a container drops nothing.
        BlockEntity be = level.m_7702_(pos);
        CompoundTag nbt = be != null ? be.m_187482_() : new CompoundTag();
        entity.setBlockNbt(nbt);
        entity.setOriginalBlockEntityNbt(nbt);
        level.m_46747_(pos);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

        if (!level.m_7967_(entity)) {
            level.m_7731_(pos, state, 3);
            if (be != null) level.m_7702_(pos).m_142466_(nbt);
            return new TransformResult(null);
        }
        return new TransformResult(entity);
    }
}
