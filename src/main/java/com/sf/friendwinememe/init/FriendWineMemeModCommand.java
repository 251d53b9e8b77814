/*
 * Registers the server command tree under /friendwinememe, where each subcommand reads or changes
 * mod state and then reports back to the caller. Config subcommands share one pattern: with no
 * argument they call query to print the current value, and with a bounded argument they call set.
 * set writes the value, saves the spec, re-reads it through ConfigSync and pushes it to clients on
 * a dedicated server. The other subcommands handle single jobs: undoing every BlockDisguiseEntity
 * and telling clients to stop their effects, handing out a timed item, reporting the block under
 * the player's crosshair, listing or choosing music, and starting the effect on the calling player
 * by writing persistent data and sending packets. Every subcommand except help is gated by the OP
 * predicate.
 */
package com.sf.friendwinememe.init;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.sf.friendwinememe.Config;
import com.sf.friendwinememe.ConfigSync;
import com.sf.friendwinememe.entity.BlockDisguiseEntity;

import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "friendwinememe")
public class FriendWineMemeModCommand {

    /**
     * Permission gate shared by every subcommand except help; the source must hold permission
     * level 2 to see or run a node guarded by this predicate.
     */
    private static final Predicate<CommandSourceStack> OP = src -> src.m_6761_(2);

    // 帮助文本的翻译 key 列表
    private static final String[] HELP_KEYS = {
        "command.friendwinememe.help.playershake",
        "command.friendwinememe.help.playerlyrics",
        "command.friendwinememe.help.reload",
        "command.friendwinememe.help.stopall",
        "command.friendwinememe.help.give",
        "command.friendwinememe.help.inspect",
        "command.friendwinememe.help.musiclist",
        "command.friendwinememe.help.musicselect",

        "command.friendwinememe.help.bounce",
        "command.friendwinememe.help.maxheight",
        "command.friendwinememe.help.minheight",
        "command.friendwinememe.help.music",
        "command.friendwinememe.help.distance",
        "command.friendwinememe.help.rotate",
        "command.friendwinememe.help.rotatespeed",
        "command.friendwinememe.help.lyrics",
        "command.friendwinememe.help.musicloop",
        "command.friendwinememe.help.rangeradius",
        "command.friendwinememe.help.orbit",
        "command.friendwinememe.help.orbitspeed",
        "command.friendwinememe.help.affectblocks",
        "command.friendwinememe.help.blockorbit",
        "command.friendwinememe.help.viewshake",
        "command.friendwinememe.help.viewshakemax",
        "command.friendwinememe.help.giveeffectself"
    };

    /**
     * Builds the whole command tree in one register call on the dispatcher from the event; each
     * .then adds a sibling literal under the root, and a node with its own .executes can run
     * without its argument.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.m_82127_("friendwinememe")
                // ---------- /friendwinememe help（无权限要求） ----------
                .then(Commands.m_82127_("help")
                        .executes(ctx -> {
                            // The header line comes first, then one translated line per entry of
                            // HELP_KEYS, so the help output follows the array's order; the false
                            // flag keeps these messages from being broadcast to other operators.
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237115_("command.friendwinememe.help.header"), false);
                            for (String key : HELP_KEYS) {
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237115_(key), false);
                            }
                            // Returns 1 no matter how many help lines were printed.
                            return 1;
                        })
                )

                // ---------- /friendwinememe reload ----------
                .then(Commands.m_82127_("reload")
                        .requires(OP)
                        .executes(ctx -> {
                            // The spec is saved before ConfigSync re-reads it, so the values
                            // ConfigSync reads and pushes are the same ones just written to the
                            // config file.
                            Config.SPEC.save();
                            ConfigSync.readServerValues();
                            MinecraftServer server = ctx.getSource().m_81377_();
                            // The sync is pushed only when a dedicated server exists. Otherwise only
                            // the local values are refreshed.
                            if (server != null && server.m_6982_()) {
                                ConfigSync.syncToAll(server);
                            }
                            // The true flag lets the success message also be broadcast to other
                            // operators, unlike help.
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237115_("command.friendwinememe.reload"), true);
                            return 1;
                        })
                )

                // ---------- /friendwinememe stopAll ----------
                .then(Commands.m_82127_("stopAll")
                        .requires(OP)
                        .executes(ctx -> {
                            // Counts every BlockDisguiseEntity restored across all loaded levels,
                            // and stays 0 if the source has no server.
                            MinecraftServer server = ctx.getSource().m_81377_();
                            int count = 0;
                            if (server != null) {
                                for (ServerLevel level : server.m_129785_()) {
                                    // Matches are collected into a separate list before restore is
                                    // called, so any change restore makes to the level's entities
                                    // does not happen while that same entity collection is still
                                    // being walked.
                                    java.util.List<BlockDisguiseEntity> list = new java.util.ArrayList<>();
                                    for (Entity entity : level.m_142646_().m_142273_()) {
                                        if (entity instanceof BlockDisguiseEntity bde) {
                                            list.add(bde);
                                        }
                                    }
                                    for (BlockDisguiseEntity bde : list) {
                                        bde.restore();
                                        count++;
                                    }
                                }
                            }
                            // 通知所有客户端停止所有特效
                            FriendWineMemeModNetwork.CHANNEL.send(
                                    PacketDistributor.ALL.noArg(),
                                    new FriendWineMemeModNetwork.StopAllEffectPacket());
                            // count is changed inside the loop, so the message lambda cannot
                            // capture it; copying it into c gives the lambda an effectively final
                            // value.
                            int c = count;
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237110_(
                                            "command.friendwinememe.stopall", c), true);
                            return 1;
                        })
                )

                // ---------- /friendwinememe give <seconds> ----------
                .then(Commands.m_82127_("give")
                        .requires(OP)
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 999999))
                                .executes(ctx -> {
                                    // The argument is limited to 0..999999 by the argument type,
                                    // so sec needs no further range check here.
                                    int sec = IntegerArgumentType.getInteger(ctx, "seconds");
                                    // This getter throws when the source is not a player, for
                                    // example the server console, and Brigadier reports that as a
                                    // command failure.
                                    ServerPlayer player = ctx.getSource().m_81375_();

                                    // The chosen duration travels with the item as an int under
                                    // FriendWineMemeDurationSeconds in the stack's tag; m_41784_
                                    // returns the tag, creating it when the stack has none.
                                    ItemStack stack = new ItemStack(FriendWineMemeModItem.TRANSPARENCY_MODE.get());
                                    CompoundTag tag = stack.m_41784_();
                                    tag.m_128405_("FriendWineMemeDurationSeconds", sec);
                                    // If the inventory cannot take the stack, the item is dropped
                                    // at the player instead, so the command never fails for a full
                                    // inventory.
                                    if (!player.m_150109_().m_36054_(stack)) {
                                        player.m_36176_(stack, false);
                                    }

                                    // The feedback echoes the requested seconds; for example "give
                                    // 30" reports 30 whether the stack went into the inventory or
                                    // was dropped.
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237110_(
                                                    "command.friendwinememe.give", sec), true);
                                    return 1;
                                })
                        )
                )

                // ---------- /friendwinememe inspect ----------
                .then(Commands.m_82127_("inspect")
                        .requires(OP)
                        .executes(ctx -> {
                            // Like give, this requires a player source, because the ray starts
                            // from that player's eyes.
                            ServerPlayer player = ctx.getSource().m_81375_();
                            ServerLevel level = player.m_284548_();
                            // Reach is fixed at 5 blocks: the end point is the eye position plus
                            // the unit look vector scaled by 5. A player looking straight down
                            // from eye height y=65 traces to y=60.
                            double reach = 5.0;
                            Vec3 eye = player.m_146892_();
                            Vec3 look = player.m_20252_(1.0F);
                            Vec3 end = eye.m_82549_(look.m_82490_(reach));

                            // The ray uses block outline shapes and ignores fluids, so the block
                            // behind water is reported rather than the water itself.
                            BlockHitResult hit = level.m_45547_(new ClipContext(
                                    eye, end,
                                    ClipContext.Block.OUTLINE,
                                    ClipContext.Fluid.NONE,
                                    player));

                            // A miss returns 0, so the command counts as unsuccessful when nothing
                            // is within 5 blocks.
                            if (hit.m_6662_() == HitResult.Type.MISS) {
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237115_("command.friendwinememe.inspect.miss"), false);
                                return 0;
                            }

                            // The hit position is the block that was struck, not the empty air
                            // block in front of the face that was hit.
                            BlockPos pos = hit.m_82425_();
                            BlockState state = level.m_8055_(pos);
                            BlockEntity be = level.m_7702_(pos);

                            // Each detail is sent as its own literal chat line; the § codes set
                            // the colour of the label and of the value.
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aBlock: §f" + pos), false);
                            // This prints the registry key of the block itself, so blockstate
                            // properties such as facing are not shown.
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aState: §f" + ForgeRegistries.BLOCKS.getKey(state.m_60734_())), false);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aBlockEntity: §f" + (be != null ? be.m_58903_() : "null")), false);

                            if (be != null) {
                                // The id is written into this tag from the block entity type
                                // registry, so the printed NBT names its type, and it is skipped
                                // when the type has no registry key.
                                CompoundTag nbt = be.m_187482_();
                                ResourceLocation typeId = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(be.m_58903_());
                                if (typeId != null) {
                                    nbt.m_128359_("id", typeId.toString());
                                }
                                // typeId may be null here and then prints as "null", while the id
                                // key is left out of the NBT.
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§aType id: §f" + typeId), false);
                                // Prints the key set first, so a large tag can be scanned for its
                                // keys before the full NBT line that follows.
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§aNBT keys: §f" + nbt.m_128431_()), false);
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§aNBT: §f" + nbt), false);
                            }
                            return 1;
                        })
                )

                // ---------- /friendwinememe musicList ----------
                .then(Commands.m_82127_("musicList")
                        .requires(OP)
                        .executes(ctx -> {
                            // Registry names are joined with ", " into one string for a single
                            // translated message; an empty registry gives an empty list.
                            java.util.StringJoiner joiner = new java.util.StringJoiner(", ");
                            for (String name : FriendWineMemeModMainMusicRegistry.names()) {
                                joiner.add(name);
                            }
                            String list = joiner.toString();
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237110_(
                                            "command.friendwinememe.musiclist", list), false);
                            return 1;
                        })
                )

                // ---------- /friendwinememe musicSelect [name] ----------
                .then(Commands.m_82127_("musicSelect")
                        .requires(OP)
                        .executes(ctx -> query(Config.MUSIC_NAME, "musicName", ctx.getSource()))
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Suggestions are names that begin with what the player has
                                    // typed so far; an empty remainder matches every registered
                                    // name.
                                    for (String name : FriendWineMemeModMainMusicRegistry.names()) {
                                        if (name.startsWith(builder.getRemaining())) {
                                            builder.suggest(name);
                                        }
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    String name = StringArgumentType.getString(ctx, "name");
                                    // The suggestions only help the player; typed names are
                                    // checked here against the MUSIC map, and an unknown name
                                    // returns 0 without touching the config.
                                    if (!FriendWineMemeModMainMusicRegistry.MUSIC.containsKey(name)) {
                                        ctx.getSource().m_288197_(
                                                () -> Component.m_237110_(
                                                        "command.friendwinememe.musicselect.unknown", name), false);
                                        return 0;
                                    }
                                    // Applies the same sequence as set: set the value, save,
                                    // re-read, then push to clients on a dedicated server.
                                    Config.MUSIC_NAME.set(name);
                                    Config.SPEC.save();
                                    ConfigSync.readServerValues();
                                    MinecraftServer server = ctx.getSource().m_81377_();
                                    if (server != null && server.m_6982_()) {
                                        ConfigSync.syncToAll(server);
                                    }
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237110_(
                                                    "command.friendwinememe.musicselect", name), true);
                                    return 1;
                                })
                        )
                )

                // ---------- 配置子命令 ----------
                .then(Commands.m_82127_("bounce")
                        .requires(OP)
                        .executes(ctx -> query(Config.BOUNCE_SPEED, "bounceSpeed", ctx.getSource()))
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.1, 10.0))
                                .executes(ctx -> set(Config.BOUNCE_SPEED, DoubleArgumentType.getDouble(ctx, "value"),
                                        "bounceSpeed", ctx.getSource())))
                )
                .then(Commands.m_82127_("maxHeight")
                        .requires(OP)
                        .executes(ctx -> query(Config.MAX_HEIGHT, "maxHeight", ctx.getSource()))
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 3.0))
                                .executes(ctx -> set(Config.MAX_HEIGHT, DoubleArgumentType.getDouble(ctx, "value"),
                                        "maxHeight", ctx.getSource())))
                )
                .then(Commands.m_82127_("minHeight")
                        .requires(OP)
                        .executes(ctx -> query(Config.MIN_HEIGHT, "minHeight", ctx.getSource()))
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 1.0))
                                .executes(ctx -> set(Config.MIN_HEIGHT, DoubleArgumentType.getDouble(ctx, "value"),
                                        "minHeight", ctx.getSource())))
                )
                .then(Commands.m_82127_("music")
                        .requires(OP)
                        .executes(ctx -> query(Config.PLAY_MUSIC, "playMusic", ctx.getSource()))
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> set(Config.PLAY_MUSIC, BoolArgumentType.getBool(ctx, "value"),
                                        "playMusic", ctx.getSource())))
                )
                .then(Commands.m_82127_("distance")
                        .requires(OP)
                        .executes(ctx -> query(Config.MUSIC_DISTANCE, "musicDistance", ctx.getSource()))
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> set(Config.MUSIC_DISTANCE, IntegerArgumentType.getInteger(ctx, "value"),
                                        "musicDistance", ctx.getSource())))
                )
                .then(Commands.m_82127_("rotate")
                        .requires(OP)
                        .executes(ctx -> query(Config.ROTATE, "rotate", ctx.getSource()))
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> set(Config.ROTATE, BoolArgumentType.getBool(ctx, "value"),
                                        "rotate", ctx.getSource())))
                )
                .then(Commands.m_82127_("rotateSpeed")
                        .requires(OP)
                        .executes(ctx -> query(Config.ROTATE_SPEED, "rotateSpeed", ctx.getSource()))
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 3600.0))
                                .executes(ctx -> set(Config.ROTATE_SPEED, DoubleArgumentType.getDouble(ctx, "value"),
                                        "rotateSpeed", ctx.getSource())))
                )
                .then(Commands.m_82127_("lyrics")
                        .requires(OP)
                        .executes(ctx -> query(Config.SHOW_LYRICS, "showLyrics", ctx.getSource()))
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> set(Config.SHOW_LYRICS, BoolArgumentType.getBool(ctx, "value"),
                                        "showLyrics", ctx.getSource())))
                )
                .then(Commands.m_82127_("musicLoop")
                        .requires(OP)
                        .executes(ctx -> query(Config.MUSIC_LOOP, "musicLoop", ctx.getSource()))
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> set(Config.MUSIC_LOOP, BoolArgumentType.getBool(ctx, "value"),
                                        "musicLoop", ctx.getSource())))
                )
                .then(Commands.m_82127_("rangeRadius")
                        .requires(OP)
                        .executes(ctx -> query(Config.RANGE_RADIUS, "rangeRadius", ctx.getSource()))
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1, 32))
                                .executes(ctx -> set(Config.RANGE_RADIUS, IntegerArgumentType.getInteger(ctx, "value"),
                                        "rangeRadius", ctx.getSource())))
                )
                // ---------- 范围运动配置 ----------
                .then(Commands.m_82127_("orbit")
                        .requires(OP)
                        .executes(ctx -> query(Config.ORBIT, "orbit", ctx.getSource()))
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> set(Config.ORBIT, BoolArgumentType.getBool(ctx, "value"),
                                        "orbit", ctx.getSource())))
                )
                .then(Commands.m_82127_("orbitSpeed")
                        .requires(OP)
                        .executes(ctx -> query(Config.ORBIT_SPEED, "orbitSpeed", ctx.getSource()))
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 3600.0))
                                .executes(ctx -> set(Config.ORBIT_SPEED, DoubleArgumentType.getDouble(ctx, "value"),
                                        "orbitSpeed", ctx.getSource())))
                )
                // ---------- 方块影响配置 ----------
                .then(Commands.m_82127_("affectBlocks")
                        .requires(OP)
                        .executes(ctx -> query(Config.AFFECT_BLOCKS, "affectBlocks", ctx.getSource()))
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> set(Config.AFFECT_BLOCKS, BoolArgumentType.getBool(ctx, "value"),
                                        "affectBlocks", ctx.getSource())))
                )
                .then(Commands.m_82127_("blockOrbit")
                        .requires(OP)
                        .executes(ctx -> query(Config.BLOCK_ORBIT, "blockOrbit", ctx.getSource()))
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> set(Config.BLOCK_ORBIT, BoolArgumentType.getBool(ctx, "value"),
                                        "blockOrbit", ctx.getSource())))
                )
                .then(Commands.m_82127_("viewShake")
                        .requires(OP)
                        .executes(ctx -> query(Config.VIEW_SHAKE, "viewShake", ctx.getSource()))
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> set(Config.VIEW_SHAKE, BoolArgumentType.getBool(ctx, "value"),
                                        "viewShake", ctx.getSource())))
                )
                .then(Commands.m_82127_("viewShakeMax")
                        .requires(OP)
                        .executes(ctx -> query(Config.VIEW_SHAKE_MAX, "viewShakeMax", ctx.getSource()))
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 90.0))
                                .executes(ctx -> set(Config.VIEW_SHAKE_MAX, DoubleArgumentType.getDouble(ctx, "value"),
                                        "viewShakeMax", ctx.getSource())))
                )
                 // ---------- /friendwinememe giveeffectself ----------
                 .then(Commands.m_82127_("giveeffectself")
                     .requires(OP)
                     .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 999999))
                         .executes(ctx -> {
                             // Requires a player source; the effect is applied only to the player
                             // who runs the command.
                             ServerPlayer player = ctx.getSource().m_81375_();
                             int sec = IntegerArgumentType.getInteger(ctx, "seconds");
                             // Zero seconds stores -1 as the duration instead of 0; any positive
                             // value becomes milliseconds as a long, so 30 seconds becomes 30000.
                             long durationMs = sec > 0 ? sec * 1000L : -1L;
                             // One timestamp is used for both the stored start time and the music
                             // packet, so the persistent data and the music share the same start.
                             long now = System.currentTimeMillis();
                             // The duration and start are stored in the player's persistent data
                             // under these two keys.
                             player.getPersistentData().m_128356_("FriendWineMemeDuration", durationMs);
                             player.getPersistentData().m_128356_("FriendWineMemeStart", now);
                             // The packet goes to clients tracking the player and to the player,
                             // so other players also see the effect; it carries the entity id, the
                             // raw seconds and 0 as its third value.
                             FriendWineMemeModNetwork.CHANNEL.send(
                                 PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                 new FriendWineMemeModNetwork.TransparencyEffectPacket(player.m_19879_(), sec, 0L));
                             // Music is sent only while the play-music setting is on, using the
                             // currently selected music name resolved through the registry.
                             if (Config.isPlayMusic()) {
                                 ResourceLocation musicRl = FriendWineMemeModMainMusicRegistry.get(Config.getMusicName());
                                 FriendWineMemeModNetwork.CHANNEL.send(
                                     PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                     new FriendWineMemeModNetwork.PlayMusicPacket(
                                         player.m_20183_(), player.m_19879_(), now, musicRl));
                             }
                             // Reports the seconds as given, so 0 is echoed as 0 even though the
                             // stored duration is -1.
                             ctx.getSource().m_288197_(
                                 () -> Component.m_237110_("command.friendwinememe.giveeffectself", sec), true);
                             return 1;
                         })
                     )
                 )
        );
    }

    // ---------- 通用方法 ----------
    private static <T> int query(ForgeConfigSpec.ConfigValue<T> value, String key, CommandSourceStack source) {
        // Prints the config key and its current value as a string through one translated message;
        // the false flag keeps plain queries from being broadcast.
        source.m_288197_(
                () -> Component.m_237110_("command.friendwinememe.query", key, String.valueOf(value.get())),
                false);
        return 1;
    }

    /**
     * Shared setter for every config subcommand; each caller passes a value already bounded by its
     * argument type, so no range check happens here.
     */
    private static <T> int set(ForgeConfigSpec.ConfigValue<T> value, T newValue, String key, CommandSourceStack source) {
        value.set(newValue);
        Config.SPEC.save();
        // Re-reading after save keeps ConfigSync's server-side values in line with the spec before
        // anything is pushed to clients.
        ConfigSync.readServerValues();
        MinecraftServer server = source.m_81377_();
        if (server != null && server.m_6982_()) {
            ConfigSync.syncToAll(server);
        }
        // Reports the new value rather than re-reading it from the spec, and broadcasts the change
        // to other operators.
        source.m_288197_(
                () -> Component.m_237110_("command.friendwinememe.set", key, String.valueOf(newValue)),
                true);
        return 1;
    }
}
