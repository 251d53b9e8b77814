// Stand-in for the game's NbtUtils: block states to and from NBT by the block's id.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class NbtUtils {
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        // Ignores any Properties tag and always gives the default state; the game applies the
        // stored properties.
        return blocks.lookup(new ResourceLocation(tag.m_128461_("Name"))).orElse(Blocks.f_50016_).m_49966_();
    }

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());
        return tag;
    }
}
