/*
 * Declares the mod's two entity types, block_disguise and floating_transparency, in a deferred
 * register that Forge fills once register is given the event bus. Both use the MISC category and
 * the same builder chain. They differ only in their constructor and in the float size pair, 1.0
 * for one and 0.5 for the other.
 */
package com.sf.friendwinememe.init;

import com.sf.friendwinememe.entity.BlockDisguiseEntity;
import com.sf.friendwinememe.entity.FloatingTransparencyEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FriendWineMemeModEntity {
    /**
     * The RegistryObject fields below resolve only after this register has been attached through
     * register and Forge has run registration.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "friendwinememe");

    public static final RegistryObject<EntityType<BlockDisguiseEntity>> BLOCK_DISGUISE =
            ENTITIES.register("block_disguise", () ->
                    EntityType.Builder.<BlockDisguiseEntity>m_20704_(BlockDisguiseEntity::new, MobCategory.MISC)
                            .m_20699_(1.0F, 1.0F)
                            .m_20698_()
                            .m_20719_()
                            .m_20712_("block_disguise")
            );

    public static final RegistryObject<EntityType<FloatingTransparencyEntity>> FLOATING_TRANSPARENCY =
            ENTITIES.register("floating_transparency", () ->
                    EntityType.Builder.<FloatingTransparencyEntity>m_20704_(FloatingTransparencyEntity::new, MobCategory.MISC)
                            .m_20699_(0.5F, 0.5F)
                            .m_20698_()
                            .m_20719_()
                            .m_20712_("floating_transparency")
            );

    /**
     * Call this once, during mod construction, with the mod event bus.
     */
    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
