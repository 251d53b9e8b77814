/*
 * Registers the mod's creative tab. Its icon is a 5-second transparency_mode stack, and its
 * contents are duration presets followed by the off item. The preset stacks come from
 * transparencyModePreset, which writes the FriendWineMemeDurationSeconds tag that the crafting
 * handler reads.
 */
package com.sf.friendwinememe.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class FriendWineMemeModTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "friendwinememe");
    // Negative seconds leave the stack without a duration tag
    private static ItemStack transparencyModePreset(int seconds) {
        ItemStack stack = new ItemStack(FriendWineMemeModItem.TRANSPARENCY_MODE.get());
        // Zero still gets a tag, holding 0.
        if (seconds >= 0) {
            CompoundTag tag = stack.m_41784_();
            tag.m_128405_("FriendWineMemeDurationSeconds", seconds);
        }
        return stack;
    }

    /**
     * The display lambda calls get on FriendWineMemeModItem's RegistryObjects, so the items must
     * be registered before this tab's contents are built.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.friendwinememe"))
                    .m_257737_(() -> transparencyModePreset(5))
                    .m_257501_((params, output) -> {
                        // Presets appear in this order: 5, 15, 30, 60 and 114514 seconds, then the
                        // untagged -1 stack, then transparency_mode_off.
                        output.m_246342_(transparencyModePreset(5));
                        output.m_246342_(transparencyModePreset(15));
                        output.m_246342_(transparencyModePreset(30));
                        output.m_246342_(transparencyModePreset(60));
                        output.m_246342_(transparencyModePreset(114514));
                        output.m_246342_(transparencyModePreset(-1));
                        output.m_246342_(new ItemStack(FriendWineMemeModItem.TRANSPARENCY_MODE_OFF.get()));
                    })
                    .m_257652_()
    );

    public static void register(IEventBus bus) {
        TABS.register(bus);
    }
}
