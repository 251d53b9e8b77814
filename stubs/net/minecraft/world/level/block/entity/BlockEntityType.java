// Stand-in for the game's BlockEntityType.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockEntityType<T extends BlockEntity> {
    /**
     * This type is built with no factory or valid blocks, unlike the game's.
     */
    public static final BlockEntityType<BlockEntity> f_58918_ =
            ForgeRegistries.BLOCK_ENTITY_TYPES.register(new ResourceLocation("chest"), new BlockEntityType<>());

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(this));
    }
}
