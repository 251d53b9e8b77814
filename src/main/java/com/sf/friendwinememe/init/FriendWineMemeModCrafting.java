/*
 * When a player crafts a TransparencyModeItem, the result's FriendWineMemeDurationSeconds tag is
 * replaced with the sum of the durations of the result and every such item in the crafting grid,
 * or with -1 once any part is infinite. Ingredients without the tag count as DEFAULT_SECONDS.
 */
package com.sf.friendwinememe.init;

import com.sf.friendwinememe.item.TransparencyModeItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "friendwinememe")
public class FriendWineMemeModCrafting {
    /**
     * Seconds used for an untagged ingredient, and for a result whose tag is missing or zero.
     */
    public static final int DEFAULT_SECONDS = 5;

    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack result = event.getCrafting();
        if (!(result.m_41720_() instanceof TransparencyModeItem)) return;

        CompoundTag tag = result.m_41784_();
        int existing = tag.m_128441_("FriendWineMemeDurationSeconds")
                ? tag.m_128451_("FriendWineMemeDurationSeconds") : 0;
        // The result counts too: an untagged result crafted from ingredients tagged 15 and 30 ends
        // at 5 + 15 + 30 = 50.
        int totalSeconds = existing > 0 ? existing : DEFAULT_SECONDS;
        // A negative duration means the effect never ends
        boolean hasInfinite = existing < 0;

        Container inventory = event.getInventory();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack in = inventory.m_8020_(i);
            if (in.m_41619_() || !(in.m_41720_() instanceof TransparencyModeItem)) continue;
            int sec = in.m_41783_() != null && in.m_41783_().m_128441_("FriendWineMemeDurationSeconds")
                    ? in.m_41783_().m_128451_("FriendWineMemeDurationSeconds") : DEFAULT_SECONDS;
            // Each grid slot adds once, whatever its stack size, and a stored 0 adds nothing. A
            // single negative value anywhere makes the written result -1.
            if (sec < 0) hasInfinite = true;
            else totalSeconds += sec;
        }

        tag.m_128405_("FriendWineMemeDurationSeconds", hasInfinite ? -1 : totalSeconds);
        result.m_41751_(tag);
    }
}
