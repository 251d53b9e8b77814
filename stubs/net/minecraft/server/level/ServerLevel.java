// Stand-in for the game's ServerLevel: a level of the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public Iterable<Entity> m_8583_() {
        return m_142646_().m_142273_();
    }

    /** One server tick of this level: every entity ticks; entities that join meanwhile tick from the next one. */
    public void tick() {
        List<Entity> entities = new ArrayList<>();
        m_8583_().forEach(entities::add);
        for (Entity entity : entities) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
    }
}
