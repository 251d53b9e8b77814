// Stand-in for Forge's ForgeRegistries: the registries the mod fills or reads, in the order the host fills them.
package net.minecraftforge.registries;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>("block");
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>("item");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new IForgeRegistry<>("sound_event");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>("entity_type");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new IForgeRegistry<>("block_entity_type");
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = new IForgeRegistry<>("creative_mode_tab");
    public static final List<IForgeRegistry<?>> ALL =
            List.of(BLOCKS, ITEMS, SOUND_EVENTS, ENTITY_TYPES, BLOCK_ENTITY_TYPES, CREATIVE_MODE_TABS);

    @SuppressWarnings("unchecked")
    public static <T> IForgeRegistry<T> get(ResourceKey<?> key) {
        // Only these six registries can be found, and any other key throws NoSuchElementException;
        // Forge's DeferredRegister accepts any vanilla registry key.
        return (IForgeRegistry<T>) ALL.stream().filter(r -> r.name.equals(key.location().m_135815_())).findFirst().orElseThrow();
    }
}
