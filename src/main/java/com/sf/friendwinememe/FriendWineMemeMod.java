/*
 * Sets up the mod when it loads. The constructor passes the mod event bus to four registration
 * classes, registers Config.SPEC as a COMMON config stored in FriendWineMeme.toml, initializes the
 * network channel and subscribes this instance to the Forge event bus.
 */
package com.sf.friendwinememe;

import com.mojang.logging.LogUtils;
import com.sf.friendwinememe.init.FriendWineMemeModEntity;
import com.sf.friendwinememe.init.FriendWineMemeModItem;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;
import com.sf.friendwinememe.init.FriendWineMemeModSound;
import com.sf.friendwinememe.init.FriendWineMemeModTabs;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(FriendWineMemeMod.MODID)
public class FriendWineMemeMod {
    public static final String MODID = "friendwinememe";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FriendWineMemeMod(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();

        FriendWineMemeModItem.register(modBus);
        FriendWineMemeModSound.register(modBus);
        FriendWineMemeModEntity.register(modBus);
        FriendWineMemeModTabs.register(modBus);

        // As a COMMON config, the same file is loaded on both client and server, so the server
        // reads its values from this spec before syncing them to clients.
        context.registerConfig(
                ModConfig.Type.COMMON,
                Config.SPEC,
                "FriendWineMeme.toml"
        );

        // 注册网络
        FriendWineMemeModNetwork.init();

        // Subscribes this instance's @SubscribeEvent methods to the Forge game event bus, which is
        // separate from the mod bus used for registration above.
        MinecraftForge.EVENT_BUS.register(this);
    }
}
