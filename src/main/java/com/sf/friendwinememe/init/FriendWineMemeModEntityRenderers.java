/*
 * Registers the client renderers for the mod's two entity types when Forge fires the renderer
 * registration event on the mod bus, on the client only.
 */
package com.sf.friendwinememe.init;

import com.sf.friendwinememe.renderer.BlockDisguiseRenderer;
import com.sf.friendwinememe.renderer.FloatingTransparencyRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "friendwinememe", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FriendWineMemeModEntityRenderers {

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each constructor reference is the factory that Forge calls with its renderer context.
        event.registerEntityRenderer(FriendWineMemeModEntity.BLOCK_DISGUISE.get(), BlockDisguiseRenderer::new);
        event.registerEntityRenderer(FriendWineMemeModEntity.FLOATING_TRANSPARENCY.get(), FloatingTransparencyRenderer::new);
    }
}
