// Stand-in for the game's Blocks: the few blocks the stand-in world is built from.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(0.0F, RenderShape.INVISIBLE));
    public static final Block f_50069_ = register("stone", new Block(1.5F, RenderShape.MODEL));
    public static final Block f_50752_ = register("bedrock", new Block(-1.0F, RenderShape.MODEL));
    public static final Block f_50087_ = register("chest", new ChestBlock());

    private static Block register(String name, Block block) {
        return ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
    }
}
