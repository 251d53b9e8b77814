// Stand-in for the game's BlockEntity: keeps the NBT it loads and saves it back.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private CompoundTag data = new CompoundTag();
    private Level level;

    /**
     * The position and state are dropped here; the game's block entity keeps both.
     */
    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
    }

    public BlockEntityType<?> m_58903_() {
        return type;
    }

    public void m_142339_(Level level) {
        this.level = level;
    }

    public void m_142466_(CompoundTag tag) {
        data = tag.m_6426_();
    }

    public CompoundTag m_187482_() {
        return data.m_6426_();
    }
}
