// Stand-in for the game's BlockEntityRenderDispatcher: the chest has a renderer, which records the chest and its data.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private static final BlockEntityRenderer<BlockEntity> CHEST =
            (be, partialTick, pose, buffers, light, overlay) -> buffers.draw("chest " + be.m_187482_(), pose);

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return blockEntity.m_58903_() == BlockEntityType.f_58918_ ? (BlockEntityRenderer<E>) CHEST : null;
    }
}
