// Stand-in for the game's MinecraftServer: two levels (overworld and nether), the players and the commands.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    public boolean dedicated;
    public final ServerLevel overworld = new ServerLevel(this);
    public final ServerLevel nether = new ServerLevel(this);
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final PlayerList playerList = new PlayerList();

    public Iterable<ServerLevel> m_129785_() {
        return List.of(overworld, nether);
    }

    public boolean m_6982_() {
        return dedicated;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // Only these two levels tick between the events; the game ticks every loaded level and
        // also the network.
        overworld.tick();
        nether.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
