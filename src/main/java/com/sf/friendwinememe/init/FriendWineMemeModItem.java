/*
 * Registers two items, transparency_mode and transparency_mode_off, each built by its own item
 * class with the same property value of 64. Registration goes through a deferred register that
 * register attaches to the event bus.
 */
package com.sf.friendwinememe.init;

import com.sf.friendwinememe.item.TransparencyModeItem;
import com.sf.friendwinememe.item.TransparencyModeOffItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FriendWineMemeModItem {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "friendwinememe");

    /**
     * Forge builds the item when it runs this supplier during registration, and
     * TRANSPARENCY_MODE.get() is usable only after that; the creative tab relies on this.
     */
    public static final RegistryObject<Item> TRANSPARENCY_MODE =
            ITEMS.register("transparency_mode", () ->
                    new TransparencyModeItem(new Item.Properties().m_41487_(64))
            );

    public static final RegistryObject<Item> TRANSPARENCY_MODE_OFF =
            ITEMS.register("transparency_mode_off", () ->
                    new TransparencyModeOffItem(new Item.Properties().m_41487_(64))
            );

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
