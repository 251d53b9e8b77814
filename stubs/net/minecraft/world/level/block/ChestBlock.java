// Stand-in for the game's ChestBlock: its block entity keeps whatever NBT it is given.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block implements EntityBlock {
    public ChestBlock() {
        super(2.5F, RenderShape.ENTITYBLOCK_ANIMATED);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BlockEntity(BlockEntityType.f_58918_, pos, state);
    }
}
