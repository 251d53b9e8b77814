// Stand-in for the game's Block: one state, a destroy speed (negative: unbreakable) and a render shape.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final float destroySpeed;
    public final RenderShape renderShape;
    private final BlockState state = new BlockState(this);

    public Block(float destroySpeed, RenderShape renderShape) {
        this.destroySpeed = destroySpeed;
        this.renderShape = renderShape;
    }

    public BlockState m_49966_() {
        return state;
    }
}
