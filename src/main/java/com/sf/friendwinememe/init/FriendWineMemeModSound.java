package com.sf.friendwinememe.init;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class FriendWineMemeModSound {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "friendwinememe");

    // One sound event per music entry, named as the entry.
    static {
        FriendWineMemeModMainMusicRegistry.MUSIC.forEach((name, rl) ->
                SOUNDS.register(name, () -> SoundEvent.m_262824_(rl)));
    }

    /**
     * Call once, during mod construction.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
