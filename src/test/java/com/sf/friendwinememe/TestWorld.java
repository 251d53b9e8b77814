package com.sf.friendwinememe;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import standin.Host;

/** The stand-in host with the mod, started once per JVM, and a fresh world for each test that asks. */
public final class TestWorld {
    /** Every setting, in Config's order. */
    public static final List<ConfigValue<?>> SETTINGS = List.of(Config.BOUNCE_SPEED, Config.MAX_HEIGHT, Config.MIN_HEIGHT,
            Config.PLAY_MUSIC, Config.MUSIC_DISTANCE, Config.ROTATE, Config.ROTATE_SPEED, Config.SHOW_LYRICS,
            Config.MUSIC_NAME, Config.MUSIC_LOOP, Config.RANGE_RADIUS, Config.ORBIT, Config.ORBIT_SPEED,
            Config.AFFECT_BLOCKS, Config.BLOCK_ORBIT, Config.VIEW_SHAKE, Config.VIEW_SHAKE_MAX);

    static {
        try {
            Files.deleteIfExists(Path.of(System.getProperty("standin.gameDir"), "config", "FriendWineMeme.toml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestWorld() {
    }

    /** A new server with a stone floor at y 64 and one op player standing at (0.5, 65, 0.5). */
    public static ServerPlayer fresh() {
        if (Host.server != null) Host.stopServer();
        Host.layFloor(Host.start().overworld, 8);
        return Host.login(2);
    }

    /** Turns the entity's eyes to the point. */
    public static void lookAt(Entity entity, Vec3 target) {
        Vec3 d = target.subtract(entity.m_146892_());
        entity.m_146922_((float) Math.toDegrees(-Math.atan2(d.f_82479_, d.f_82481_)));
        entity.m_146926_((float) Math.toDegrees(-Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))));
    }

    /** The player sneaks and right-clicks with the stack in the main hand. */
    public static InteractionResult use(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.m_20260_(true);
        return stack.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND).result();
    }
}
