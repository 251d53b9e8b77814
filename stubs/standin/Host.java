// Stand-in for the game and Forge's mod loader: loads the mod and runs one server and one local client; the host's entry points.
package standin;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {
    /** What one frame showed: the camera pitch, what each entity's rendering drew, and the HUD's text. */
    public record Frame(float pitch, Map<Integer, MultiBufferSource> entities, List<String> hud) {
    }

    public static MinecraftServer server;
    private static Minecraft client;
    private static Path modRoot;

    private Host() {
    }

    /** Loads the mod once, then starts a server with the overworld as the client's level, unless one runs. */
    public static synchronized MinecraftServer start() {
        if (client == null) {
            try {
                loadMods();
            } catch (ReflectiveOperationException | IOException | java.net.URISyntaxException e) {
                throw new IllegalStateException("The mod failed to load", e);
            }
        }
        if (server == null) {
            server = new MinecraftServer();
            ServerLifecycleHooks.handleServerAboutToStart(server);
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands));
            client.f_91073_ = server.overworld;
        }
        return server;
    }

    private static void loadMods() throws ReflectiveOperationException, IOException, java.net.URISyntaxException {
        List.of(Blocks.f_50016_, Items.f_42501_, EntityType.PLAYER, BlockEntityType.f_58918_);
        client = new Minecraft();
        modRoot = Path.of(Host.class.getClassLoader().getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        IEventBus modBus = new EventBus();
        List<Class<?>> mods = new ArrayList<>();
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = modRoot.relativize(file).toString().replace(".class", "").replace(File.separatorChar, '.');
                Class<?> type = Class.forName(name, false, Host.class.getClassLoader());
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
                if (type.isAnnotationPresent(Mod.class)) mods.add(type);
            }
        }
        Path configDir = Path.of(System.getProperty("standin.gameDir", ".")).resolve("config");
        Files.createDirectories(configDir);
        for (Class<?> mod : mods) {
            Component.loadLanguage(mod.getAnnotation(Mod.class).value());
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modBus);
            mod.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            // Binds every registered config right away from config/, whatever its type; Forge
            // loads SERVER configs from the world's serverconfig folder when a server starts.
            context.configs.forEach((file, spec) ->
                    spec.setConfig(CommentedFileConfig.builder(configDir.resolve(file), TomlFormat.instance()).sync()
                            .preserveInsertionOrder().build()));
        }
        // Fires RegisterEvent for these six registries only, in ForgeRegistries.ALL order; Forge
        // fires it for every registry.
        ForgeRegistries.ALL.forEach(registry -> modBus.post(new RegisterEvent(registry)));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(client.renderers, new EntityRendererProvider.Context()));
        modBus.post(new RegisterClientReloadListenersEvent(client.m_91098_()));
        client.m_91098_().reload();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(client.commands));
    }

    /** Lays a flat stone floor at y 64 reaching radius blocks from (0, 0). */
    public static void layFloor(ServerLevel level, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.m_7731_(new BlockPos(x, 64, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
    }

    /** Logs a player in to the overworld, standing at (0.5, 65, 0.5); it becomes the client's local player. */
    public static ServerPlayer login(int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server.overworld, permissionLevel);
        player.m_6027_(0.5, 65, 0.5);
        server.m_6846_().m_11314_().add(player);
        client.f_91074_ = player;
        server.overworld.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public static void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.m_6846_().m_11314_().remove(player);
        player.m_146870_();
        client.f_91074_ = null;
    }

    /** Runs a line as the player types it in chat, client commands on the client; returns what the player is told. */
    public static List<String> chat(ServerPlayer player, String line) {
        CommandSourceStack source = new CommandSourceStack(server, player, player.permissionLevel);
        CommandDispatcher<CommandSourceStack> commands =
                client.commands.hasRoot(line.split(" ")[0]) ? client.commands : server.commands;
        try {
            commands.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.told.add(Component.m_237113_(e.getMessage()));
        }
        return source.told.stream().map(Component::getString).toList();
    }

    /** Ticks the server, then the client, the given number of times. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            // The client does no tick work between START and END; the game ticks its GUI and level
            // between them.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /** Renders one frame of the client's level from the local player's eyes. */
    public static Frame renderFrame() {
        Player player = client.f_91074_;
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(player == null ? 0 : player.m_146909_());
        MinecraftForge.EVENT_BUS.post(angles);
        Map<Integer, MultiBufferSource> drawn = new LinkedHashMap<>();
        for (Entity entity : client.f_91073_.m_142646_().m_142273_()) {
            MultiBufferSource buffers = new MultiBufferSource();
            PoseStack pose = new PoseStack();
            pose.m_85837_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            if (entity instanceof LivingEntity living) {
                MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(living, pose));
                // Living entities get a placeholder model draw rather than a registered renderer;
                // in the game, their LivingEntityRenderer draws the model and posts these two
                // events itself.
                buffers.draw("model " + ForgeRegistries.ENTITY_TYPES.getKey(entity.getType()), pose);
                MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living, pose));
            } else if (client.renderers.get(entity.getType()) != null) {
                render(client.renderers.get(entity.getType()), entity, pose, buffers);
            }
            drawn.put(entity.m_19879_(), buffers);
        }
        GuiGraphics gui = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        return new Frame(angles.getPitch(), drawn, gui.drawn);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> void render(EntityRenderer<T> renderer, Entity entity, PoseStack pose, MultiBufferSource buffers) {
        // Partial tick is fixed at 1 and packed light at 0xF000F0; the game takes both from frame
        // timing and the level.
        renderer.m_7392_((T) entity, entity.m_146908_(), 1.0F, pose, buffers, 0xF000F0);
    }

    /** Crafts the grid by the shapeless recipes in data/<ns>/recipes; the inputs are used up. Empty when none matches. */
    public static ItemStack craft(Player player, ItemStack... grid) {
        SimpleContainer container = new SimpleContainer(9);
        for (int i = 0; i < grid.length; i++) container.setItem(i, grid[i]);
        List<String> inputs = Arrays.stream(grid).filter(s -> !s.m_41619_())
                .map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString()).sorted().toList();
        try (Stream<Path> files = Files.walk(modRoot.resolve("data"))) {
            for (Path file : files.filter(f -> f.getParent().endsWith("recipes") && f.toString().endsWith(".json")).toList()) {
                JsonObject recipe = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                // Only shapeless recipes in this mod's own data count, matched by exact item ids;
                // the game also matches shaped recipes, tags and every loaded data pack.
                if (!recipe.get("type").getAsString().equals("minecraft:crafting_shapeless")) continue;
                List<String> ingredients = recipe.getAsJsonArray("ingredients").asList().stream()
                        .map(i -> i.getAsJsonObject().get("item").getAsString()).sorted().toList();
                if (!ingredients.equals(inputs)) continue;
                JsonObject result = recipe.getAsJsonObject("result");
                JsonElement count = result.get("count");
                ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(result.get("item").getAsString())),
                        count == null ? 1 : count.getAsInt());
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack, container));
                Arrays.stream(grid).filter(s -> !s.m_41619_()).forEach(s -> s.m_41774_(1));
                return stack;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ItemStack.f_41583_;
    }

    /** Saves every entity of the level but the players, as a chunk save does, and loads them back as new entities. */
    public static void reloadEntities(ServerLevel level) {
        List<Entity> entities = new ArrayList<>();
        level.m_8583_().forEach(entities::add);
        for (Entity entity : entities) {
            if (entity instanceof Player) continue;
            CompoundTag tag = entity.saveWithoutId(new CompoundTag());
            entity.m_146870_();
            Entity loaded = entity.getType().m_20615_(level);
            loaded.load(tag);
            level.m_7967_(loaded);
        }
    }

    /** Stops the server; the next start() starts a new one. */
    public static void stopServer() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        ServerLifecycleHooks.handleServerStopped(server);
        server = null;
        client.f_91073_ = null;
        client.f_91074_ = null;
    }
}
