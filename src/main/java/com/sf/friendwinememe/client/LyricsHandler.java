/*
 * Draws, near the bottom of the screen, the lyric line reached by the playing track nearest the
 * local player, and adds a client command that hides or shows it. The command flips a static flag
 * that onRenderGui checks on every GUI render, along with Config's showLyrics setting. The current
 * line is found by walking MusicPreloader's lyrics for the track up to the cursor of that track's
 * player, taken from MusicManager.
 */
package com.sf.friendwinememe.client;

import com.mojang.brigadier.CommandDispatcher;
import com.sf.friendwinememe.Config;
import com.sf.friendwinememe.client.audio.LrcParser;
import com.sf.friendwinememe.procedures.MusicPreloader;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only lyrics HUD: the current line of the track playing nearest the local player.
 */
@Mod.EventBusSubscriber(modid = "friendwinememe", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class LyricsHandler {

    /**
     * Static and not saved, so lyrics are shown again on every client start.
     */
    private static boolean localLyricsDisabled = false;

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.m_82127_("fwmplayerlyrics")
                .executes(ctx -> {
                    // Each use flips the flag, so the first use after a client start turns lyrics
                    // off and the next turns them on.
                    localLyricsDisabled = !localLyricsDisabled;
                    ctx.getSource().m_288197_(() -> Component.m_237115_(
                            localLyricsDisabled ? "command.friendwinememe.playerlyrics.off" : "command.friendwinememe.playerlyrics.on"
                    ), false);
                    return 1;
                })
        );
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (localLyricsDisabled) return;
        if (!Config.isShowLyrics()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        MusicManager.Track track = MusicManager.INSTANCE.nearest(mc.f_91074_);
        if (track == null) return;

        // The current line is the last one that has started at the track's cursor.
        String current = null;
        for (LrcParser.Line line : MusicPreloader.getLyrics(track.music())) {
            // The break assumes the lines come in time order: with lines at 0, 5.2 and 9 s and the
            // cursor at 6 s, the 5.2 s line is the one kept.
            if (line.timeSec() > track.player().getCursorSec()) break;
            current = line.text();
        }
        // Nothing is drawn before the first line starts, or while the current line has empty text.
        if (current == null || current.isEmpty()) return;
        event.getGuiGraphics().m_280137_(mc.f_91062_, current,
                mc.m_91268_().m_85445_() / 2, mc.m_91268_().m_85446_() - 60, 0xFFFFFF);
    }
}
