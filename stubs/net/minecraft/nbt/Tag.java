// Stand-in for the game's NBT Tag: a value that can be stored in a CompoundTag.
package net.minecraft.nbt;

public interface Tag {
}
