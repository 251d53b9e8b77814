/*
 * Carries the server's config values to clients. On a player's login the server handler snapshots
 * the local spec into the public s* fields with readServerValues, builds a SyncConfigPacket from
 * them and sends it to that player; syncToAll sends such a packet to each ServerPlayer it gets
 * from the server. On the client, handle queues Config.applyRemote with the packet's fields so
 * that Config's getters switch to the server's values, and the client handler calls
 * Config.clearRemote on logout so the local file applies again. The record's encode and decode
 * define the wire layout and must keep field-for-field the same order.
 */
package com.sf.friendwinememe;

import com.sf.friendwinememe.init.FriendWineMemeModNetwork;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ConfigSync {

    // ==================== 服务端可同步配置值 ====================
    public static double sBounceSpeed;
    /**
     * Like every s* field, this holds zero, false or null until readServerValues copies the spec
     * in, and build sends whatever these fields hold at that moment.
     */
    public static double sMaxHeight;
    public static double sMinHeight;
    public static double sRotateSpeed;
    public static double sOrbitSpeed;
    public static double sViewShakeMax;
    public static int sMusicDistance;
    public static int sRangeRadius;
    public static boolean sPlayMusic;
    public static boolean sRotate;
    public static boolean sShowLyrics;
    public static boolean sMusicLoop;
    public static boolean sOrbit;
    public static boolean sAffectBlocks;
    public static boolean sBlockOrbit;
    public static boolean sViewShake;
    public static String sMusicName;

    /** 从当前 Config.SPEC 读取值到 s* 字段 */
    public static void readServerValues() {
        // Reads the spec fields directly instead of Config's getters, so the server's own file
        // values are sent even if remote values were applied in this process.
        sBounceSpeed = Config.BOUNCE_SPEED.get();
        sMaxHeight = Config.MAX_HEIGHT.get();
        sMinHeight = Config.MIN_HEIGHT.get();
        sPlayMusic = Config.PLAY_MUSIC.get();
        sMusicDistance = Config.MUSIC_DISTANCE.get();
        sRotate = Config.ROTATE.get();
        sRotateSpeed = Config.ROTATE_SPEED.get();
        sShowLyrics = Config.SHOW_LYRICS.get();
        sMusicName = Config.MUSIC_NAME.get();
        sMusicLoop = Config.MUSIC_LOOP.get();
        sRangeRadius = Config.RANGE_RADIUS.get();
        sOrbit = Config.ORBIT.get();
        sOrbitSpeed = Config.ORBIT_SPEED.get();
        sAffectBlocks = Config.AFFECT_BLOCKS.get();
        sBlockOrbit = Config.BLOCK_ORBIT.get();
        sViewShake = Config.VIEW_SHAKE.get();
        sViewShakeMax = Config.VIEW_SHAKE_MAX.get();
    }

    /** 将配置同步给所有在线玩家 */
    public static void syncToAll(MinecraftServer server) {
        // Uses the s* snapshot as it stands and does not call readServerValues, so spec changes
        // made since the last snapshot are sent only if the caller refreshes first.
        SyncConfigPacket pkt = build();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            // One packet object is built once and sent to each player separately through the
            // PLAYER distributor.
            FriendWineMemeModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), pkt);
        }
    }

    private static SyncConfigPacket build() {
        return new SyncConfigPacket(
                sBounceSpeed, sMaxHeight, sMinHeight,
                sPlayMusic, sMusicDistance,
                sRotate, sRotateSpeed, sShowLyrics,
                sMusicName, sMusicLoop,
                sRangeRadius, sOrbit, sOrbitSpeed,
                sAffectBlocks, sBlockOrbit,
                sViewShake, sViewShakeMax
        );
    }

    public static void init() {
        // Message id 3 must be unique on this channel and registered the same way on both sides.
        // Only the server sends it, so a client's copy is never applied on a server.
        FriendWineMemeModNetwork.CHANNEL.registerMessage(
                3,
                SyncConfigPacket.class,
                SyncConfigPacket::encode,
                SyncConfigPacket::decode,
                SyncConfigPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }

    /** 服务器端：玩家登录专用服务器时发送配置 */
    @Mod.EventBusSubscriber(modid = FriendWineMemeMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerHandler {
        @SubscribeEvent
        public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
            if (!(event.getEntity() instanceof ServerPlayer sp)) return;
            MinecraftServer server = sp.m_20194_();
            // With no server, or on a server that is not dedicated, nothing is sent and the client
            // keeps its own config.
            if (server == null || !server.m_6982_()) return;
            // The snapshot is refreshed on every login, so each joining player receives the spec
            // as it is now, not as it was at an earlier login.
            readServerValues();
            FriendWineMemeModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), build());
        }
    }

    /** 客户端：登出时清除远程配置 */
    @Mod.EventBusSubscriber(modid = FriendWineMemeMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientHandler {
        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Without this, useRemote would stay true and a later session that receives no sync
            // packet would keep using the previous server's values.
            Config.clearRemote();
        }
    }

    /**
     * Component order is the canonical constructor's parameter order, which decode fills
     * positionally and handle passes on to applyRemote in the same order.
     */
    public record SyncConfigPacket(
            double bounceSpeed, double maxHeight, double minHeight,
            boolean playMusic, int musicDistance,
            boolean rotate, double rotateSpeed,
            boolean showLyrics, String musicName, boolean musicLoop,
            int rangeRadius, boolean orbit, double orbitSpeed,
            boolean affectBlocks, boolean blockOrbit,
            boolean viewShake, double viewShakeMax
    ) {
        /**
         * Writes the 17 values in component order; the two ints are written with m_130130_ and the
         * string with m_130070_, and decode reads them back with m_130242_ and m_130277_ at the
         * matching positions.
         */
        public static void encode(SyncConfigPacket p, FriendlyByteBuf buf) {
            buf.writeDouble(p.bounceSpeed);
            buf.writeDouble(p.maxHeight);
            buf.writeDouble(p.minHeight);
            buf.writeBoolean(p.playMusic);
            buf.m_130130_(p.musicDistance);
            buf.writeBoolean(p.rotate);
            buf.writeDouble(p.rotateSpeed);
            buf.writeBoolean(p.showLyrics);
            buf.m_130070_(p.musicName);
            buf.writeBoolean(p.musicLoop);
            buf.m_130130_(p.rangeRadius);
            buf.writeBoolean(p.orbit);
            buf.writeDouble(p.orbitSpeed);
            buf.writeBoolean(p.affectBlocks);
            buf.writeBoolean(p.blockOrbit);
            buf.writeBoolean(p.viewShake);
            buf.writeDouble(p.viewShakeMax);
        }

        /**
         * Java evaluates constructor arguments left to right, so each read lines up with the write
         * at the same position in encode; adding a field to one method and not the other shifts
         * every later value.
         */
        public static SyncConfigPacket decode(FriendlyByteBuf buf) {
            return new SyncConfigPacket(
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readBoolean(), buf.m_130242_(),
                    buf.readBoolean(), buf.readDouble(),
                    buf.readBoolean(), buf.m_130277_(), buf.readBoolean(),
                    buf.m_130242_(), buf.readBoolean(), buf.readDouble(),
                    buf.readBoolean(), buf.readBoolean(),
                    buf.readBoolean(), buf.readDouble()
            );
        }

        public static void handle(SyncConfigPacket p, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork defers applyRemote to the client's main thread, so Config's remote
            // fields are not written from the network thread that decoded the packet.
            ctx.get().enqueueWork(() -> Config.applyRemote(
                    p.bounceSpeed, p.maxHeight, p.minHeight,
                    p.playMusic, p.musicDistance,
                    p.rotate, p.rotateSpeed,
                    p.showLyrics, p.musicName, p.musicLoop,
                    p.rangeRadius, p.orbit, p.orbitSpeed,
                    p.affectBlocks, p.blockOrbit,
                    p.viewShake, p.viewShakeMax
            ));
            // Marks the packet handled at once; at this point the applyRemote call may still be
            // waiting in the queue.
            ctx.get().setPacketHandled(true);
        }
    }
}
