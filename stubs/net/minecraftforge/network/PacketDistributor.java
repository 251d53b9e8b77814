// Stand-in for Forge's PacketDistributor; every target reaches the one local client.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>();

    public PacketTarget noArg() {
        return new PacketTarget();
    }

    public PacketTarget with(Supplier<T> target) {
        // Drops the supplier; Forge picks recipients from it.
        return new PacketTarget();
    }

    public static class PacketTarget {
    }
}
