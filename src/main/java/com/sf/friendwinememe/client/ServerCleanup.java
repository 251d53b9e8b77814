/*
 * On server stopping, ends every range effect through RangeModeManager.stopAll, then goes through
 * each level: it silently restores all remaining BlockDisguiseEntity instances and calls m_146870_
 * on all FloatingTransparencyEntity instances, including ones that no range state tracked.
 */
package com.sf.friendwinememe.client;

import com.sf.friendwinememe.entity.BlockDisguiseEntity;
import com.sf.friendwinememe.entity.FloatingTransparencyEntity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "friendwinememe")
public class ServerCleanup {

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        MinecraftServer server = event.getServer();

        // 1. 停止所有范围模式
        RangeModeManager.stopAll();

        // stopAll runs first, so range bookkeeping is cleared before the per-level sweep.
        for (var level : server.m_129785_()) {
            // 2. 静默恢复所有BlockDisguiseEntity
            java.util.List<BlockDisguiseEntity> blocks = new java.util.ArrayList<>();
            // Entities are collected into a list and acted on afterwards, so nothing changes the
            // level's entity collection while it is being iterated.
            for (Entity e : level.m_142646_().m_142273_()) {
                if (e instanceof BlockDisguiseEntity bde) blocks.add(bde);
            }
            for (BlockDisguiseEntity bde : blocks) {
                bde.restoreSilent();
            }

            // 3. 移除所有浮空实体
            java.util.List<FloatingTransparencyEntity> floatings = new java.util.ArrayList<>();
            for (Entity e : level.m_142646_().m_142273_()) {
                if (e instanceof FloatingTransparencyEntity fte) floatings.add(fte);
            }
            for (FloatingTransparencyEntity fte : floatings) {
                fte.m_146870_();
            }
        }
    }
}
