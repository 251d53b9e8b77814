package com.sf.friendwinememe.client;

import com.sf.friendwinememe.entity.BlockDisguiseEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Client-side block entities for disguised blocks that have one, so that the block's own renderer
 * can draw them. Keyed by disguise entity id.
 */
public class DisguiseShadowCache {

    private static final Map<Integer, BlockEntity> SHADOWS = new ConcurrentHashMap<>();

    /** Built once per entity from the synced block-entity data; null for a block without one. */
    public static BlockEntity get(BlockDisguiseEntity entity) {
        BlockState state = entity.getBlockState();
        if (!state.m_155947_() || !(state.m_60734_() instanceof EntityBlock block)) return null;
        return SHADOWS.computeIfAbsent(entity.m_19879_(), id -> {
            BlockEntity be = block.m_142194_(entity.m_20183_(), state);
            be.m_142466_(entity.getOriginalBlockEntityNbt());
            be.m_142339_(Minecraft.m_91087_().f_91073_);
            return be;
        });
    }

    public static void clear(int id) {
        SHADOWS.remove(id);
    }

    public static void clearAll() {
        SHADOWS.clear();
    }
}
