// Stand-in for the game's EntityDataSerializers.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class EntityDataSerializers {
    public static final EntityDataSerializer<CompoundTag> f_135042_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<BlockState> f_135034_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<ItemStack> f_135033_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Long> f_244073_ = new EntityDataSerializer<>();
}
