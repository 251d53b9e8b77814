// Stand-in for the game's Items: sugar, the one vanilla item the mod names.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_42501_ = ForgeRegistries.ITEMS.register(new ResourceLocation("sugar"), new Item(new Item.Properties()));
}
