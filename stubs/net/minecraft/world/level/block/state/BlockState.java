// Stand-in for the game's BlockState: here a block has exactly one state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    /**
     * Only plain air counts here; the game also treats cave air and void air as air.
     */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public float m_60800_(Level level, BlockPos pos) {
        return block.destroySpeed;
    }

    public RenderShape m_60799_() {
        return block.renderShape;
    }

    public boolean m_155947_() {
        return block instanceof EntityBlock;
    }
}
