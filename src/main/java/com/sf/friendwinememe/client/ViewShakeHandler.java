/*
 * Adds a client-side pitch wobble for the local player while the network layer reports animation
 * progress for that player, scaled by config values, with a client command that turns it off
 * locally.
 */
package com.sf.friendwinememe.client;

import com.mojang.brigadier.CommandDispatcher;
import com.sf.friendwinememe.Config;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "friendwinememe", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ViewShakeHandler {

    /**
     * Flipped by /fwmplayershake; it starts false, so shaking is on until the command is used, and
     * it is checked before the config switch.
     */
    private static boolean localShakeDisabled = false;

    @SubscribeEvent
    public static void onRegisterClientCommands(net.minecraftforge.client.event.RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.m_82127_("fwmplayershake")
                .executes(ctx -> {
                    localShakeDisabled = !localShakeDisabled;
                    ctx.getSource().m_288197_(() -> Component.m_237115_(
                            localShakeDisabled ? "command.friendwinememe.playershake.off" : "command.friendwinememe.playershake.on"
                    ), false);
                    return 1;
                })
        );
    }

    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        if (localShakeDisabled) return;
        if (!Config.isViewShake()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // anim[0] is treated as elapsed milliseconds; no progress entry for the local player means
        // no shake.
        float[] anim = FriendWineMemeModNetwork.getAnimProgress(mc.f_91074_.m_19879_());
        if (anim == null) return;
        long elapsed = (long) anim[0];
        long cycle = FriendWineMemeModNetwork.cycleMs();
        // A zero cycle would make the long modulo in getShake throw, so a non-positive cycle
        // returns here.
        if (cycle <= 0) return;

        float shake = getShake(elapsed, cycle);
        event.setPitch(event.getPitch() + shake);
    }

    private static float getShake(long elapsed, long cycle) {
        float t = (float)(elapsed % cycle) / cycle;
        // 根据高度动态系数：maxH=minH时系数为0（无上下移动），maxH远大于minH时系数趋近1
        float maxH = (float) Config.getMaxHeight();
        float minH = (float) Config.getMinHeight();
        // The height spread sets the amplitude factor: maxH 10 and minH 4 give 0.6, equal heights
        // give 0, and the result is clamped to 0..1.
        float ratio = (maxH - minH) / Math.max(maxH, 0.01f);
        if (ratio < 0) ratio = 0;
        if (ratio > 1) ratio = 1;
        float maxAngle = (float) Config.getViewShakeMax();
        // One sine period per cycle: with maxAngle 5 and ratio 0.6, t = 0.25 adds 3 degrees of
        // pitch and t = 0.75 subtracts 3.
        return (float) Math.sin(t * Math.PI * 2) * maxAngle * ratio;
    }
}
