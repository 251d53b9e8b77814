/*
 * Sets up the mod's network channel and the client side of the transparency effect. init registers
 * six server-to-client messages. Their handlers queue work that updates ANIMS, a per-entity map of
 * start time and duration, and tell MusicManager, DisguiseShadowCache and ClientRangeMode to start
 * or stop. Each client tick drops expired ANIMS entries. Each living-entity render reads ANIMS to
 * squash, widen, lift, orbit and optionally spin the model between a pose push in the pre event
 * and a pop in the post event, paired through PUSHED.
 */
package com.sf.friendwinememe.init;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.sf.friendwinememe.Config;
import com.sf.friendwinememe.ConfigSync;
import com.sf.friendwinememe.client.ClientRangeMode;
import com.sf.friendwinememe.client.DisguiseShadowCache;
import com.sf.friendwinememe.client.MusicManager;
import com.sf.friendwinememe.client.OrbitHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class FriendWineMemeModNetwork {

    /**
     * Client and server accept each other only when both report this exact string; a mismatch on
     * either side refuses the connection.
     */
    private static final String PROTOCOL = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("friendwinememe", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * The numeric ids are the wire discriminators and must be the same on client and server.
     * Every message travels from the server to clients only.
     */
    public static void init() {
        CHANNEL.registerMessage(0, TransparencyEffectPacket.class,
                TransparencyEffectPacket::encode, TransparencyEffectPacket::decode, TransparencyEffectPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, PlayMusicPacket.class,
                PlayMusicPacket::encode, PlayMusicPacket::decode, PlayMusicPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, StopEffectPacket.class,
                StopEffectPacket::encode, StopEffectPacket::decode, StopEffectPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(4, StopAllEffectPacket.class,
                StopAllEffectPacket::encode, StopAllEffectPacket::decode, StopAllEffectPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(5, RangeModeStartPacket.class,
                RangeModeStartPacket::encode, RangeModeStartPacket::decode, RangeModeStartPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(6, RangeModeStopPacket.class,
                RangeModeStopPacket::encode, RangeModeStopPacket::decode, RangeModeStopPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        ConfigSync.init();
    }

    /**
     * elapsedMs lets a receiving client join an effect partway through instead of starting it from
     * zero.
     */
    public record TransparencyEffectPacket(int entityId, int durationSeconds, long elapsedMs) {
        /**
         * The field order here must match decode, which reads entityId, durationSeconds, then
         * elapsedMs.
         */
        public static void encode(TransparencyEffectPacket msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
            buf.m_130130_(msg.durationSeconds);
            buf.writeLong(msg.elapsedMs);
        }

        public static TransparencyEffectPacket decode(FriendlyByteBuf buf) {
            return new TransparencyEffectPacket(buf.m_130242_(), buf.m_130242_(), buf.readLong());
        }

        public static void handle(TransparencyEffectPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Non-positive duration is treated as infinite (-1)
                long duration = msg.durationSeconds > 0 ? msg.durationSeconds * 1000L : -1L;
                // Backdating the start by elapsedMs continues the progress: with elapsedMs 2000
                // and a 5000 ms duration, 3000 ms remain.
                long start = System.currentTimeMillis() - msg.elapsedMs;
                // Replaces any earlier animation for the same entity, which restarts its cycle.
                ANIMS.put(msg.entityId, new Anim(start, duration));
            });
            // The packet is marked handled at once; the queued work runs later on the client's
            // main thread.
            ctx.get().setPacketHandled(true);
        }
    }

    public record StopEffectPacket(int entityId) {
        public static void encode(StopEffectPacket msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
        }

        public static StopEffectPacket decode(FriendlyByteBuf buf) {
            return new StopEffectPacket(buf.m_130242_());
        }

        public static void handle(StopEffectPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Clears every client-side record of this entity: its animation, its music, its
                // cached disguise shadow and any range mode centred on it.
                ANIMS.remove(msg.entityId);
                MusicManager.INSTANCE.stopFor(msg.entityId);
                DisguiseShadowCache.clear(msg.entityId);
                ClientRangeMode.INSTANCE.stop(msg.entityId);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public record StopAllEffectPacket() {
        public static void encode(StopAllEffectPacket msg, FriendlyByteBuf buf) {}

        public static StopAllEffectPacket decode(FriendlyByteBuf buf) {
            return new StopAllEffectPacket();
        }

        public static void handle(StopAllEffectPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Drops the animation, music and shadow cache of every entity in one step.
                ANIMS.clear();
                MusicManager.INSTANCE.stopAll();
                DisguiseShadowCache.clearAll();
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public record PlayMusicPacket(BlockPos pos, int entityId, long startTimeMs, ResourceLocation music) {
        /**
         * The order pos, entityId, startTimeMs, music must match decode.
         */
        public static void encode(PlayMusicPacket msg, FriendlyByteBuf buf) {
            buf.m_130064_(msg.pos);
            buf.m_130130_(msg.entityId);
            buf.writeLong(msg.startTimeMs);
            buf.m_130085_(msg.music);
        }

        public static PlayMusicPacket decode(FriendlyByteBuf buf) {
            return new PlayMusicPacket(buf.m_130135_(), buf.m_130242_(), buf.readLong(), buf.m_130281_());
        }

        public static void handle(PlayMusicPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> MusicManager.INSTANCE.onPlayPacket(msg.entityId, msg.startTimeMs, msg.music));
            ctx.get().setPacketHandled(true);
        }
    }

    public record RangeModeStartPacket(
            int centerId,
            long startMs,
            long durationMs,
            int radius,
            boolean orbit,
            double orbitSpeed,
            boolean affectBlocks,
            boolean blockOrbit,
            int layerY,
            double cx,
            double cy,
            double cz
    ) {
        /**
         * The twelve fields are written in record order, and decode reads them back in that same
         * order. Inserting or reordering a field needs matching changes in both.
         */
        public static void encode(RangeModeStartPacket msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.centerId);
            buf.writeLong(msg.startMs);
            buf.writeLong(msg.durationMs);
            buf.m_130130_(msg.radius);
            buf.writeBoolean(msg.orbit);
            buf.writeDouble(msg.orbitSpeed);
            buf.writeBoolean(msg.affectBlocks);
            buf.writeBoolean(msg.blockOrbit);
            buf.m_130130_(msg.layerY);
            buf.writeDouble(msg.cx);
            buf.writeDouble(msg.cy);
            buf.writeDouble(msg.cz);
        }

        public static RangeModeStartPacket decode(FriendlyByteBuf buf) {
            return new RangeModeStartPacket(
                    buf.m_130242_(),
                    buf.readLong(),
                    buf.readLong(),
                    buf.m_130242_(),
                    buf.readBoolean(),
                    buf.readDouble(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.m_130242_(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble()
            );
        }

        public static void handle(RangeModeStartPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // cx, cy and cz are combined into the Vec3 centre passed as the last argument.
            ctx.get().enqueueWork(() -> ClientRangeMode.INSTANCE.start(
                    msg.centerId, msg.startMs, msg.durationMs, msg.radius,
                    msg.orbit, msg.orbitSpeed,
                    msg.affectBlocks, msg.blockOrbit, msg.layerY,
                    new Vec3(msg.cx, msg.cy, msg.cz)
            ));
            ctx.get().setPacketHandled(true);
        }
    }

    public record RangeModeStopPacket(int centerId) {
        public static void encode(RangeModeStopPacket msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.centerId);
        }

        public static RangeModeStopPacket decode(FriendlyByteBuf buf) {
            return new RangeModeStopPacket(buf.m_130242_());
        }

        public static void handle(RangeModeStopPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientRangeMode.INSTANCE.stop(msg.centerId));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Client-side effect state, keyed by entity id. A durationMs of -1 means the animation never
     * expires; only a stop packet removes it.
     */
    private static final Map<Integer, Anim> ANIMS = new ConcurrentHashMap<>();

    private record Anim(long start, long durationMs) {}

    /**
     * Returns {elapsed ms, duration ms} as floats, or null when the entity has no animation or a
     * positive duration has run out. An infinite animation returns -1 as its duration and is never
     * null here.
     */
    public static float[] getAnimProgress(int entityId) {
        Anim anim = ANIMS.get(entityId);
        if (anim == null) return null;
        long elapsed = System.currentTimeMillis() - anim.start();
        if (anim.durationMs() > 0 && elapsed >= anim.durationMs()) return null;
        return new float[]{elapsed, anim.durationMs()};
    }

    /**
     * Length of one squash-and-stretch cycle at bounce speed 1. T1_RATIO is the fraction of the
     * cycle spent squashing.
     */
    private static final long CYCLE_MS = 600;
    private static final float T1_RATIO = 0.35f;

    // Squash quickly (ease-out) during the first part of the cycle, then stretch back (ease-in)
    public static float scaleY(float t, float max, float min) {
        // t is the cycle fraction in [0, 1). With max 1.0 and min 0.5, t = 0.175 gives x = 0.5,
        // ease = 0.875 and a height of 1 - 0.5 × 0.875 = 0.5625, reaching min at t = 0.35.
        if (t < T1_RATIO) {
            float x = t / T1_RATIO;
            float ease = 1 - (float) Math.pow(1 - x, 3);
            return max - (max - min) * ease;
        } else {
            // With the same bounds, t = 0.675 gives x = 0.5 and a height of 0.5 + 0.5 × 0.125 =
            // 0.5625. The height climbs back to max as t nears 1, leaving the bottom more slowly
            // than the squash reached it.
            float x = (t - T1_RATIO) / (1 - T1_RATIO);
            return min + (max - min) * (x * x * x);
        }
    }

    /**
     * Divides the 600 ms cycle by the configured bounce speed, so speed 2 gives 300 ms. A result
     * of 0 or below, from a speed above 600 or a negative speed, is raised to 1, so the modulo in
     * onRenderPre never divides by zero.
     */
    public static long cycleMs() {
        long c = (long) (CYCLE_MS / (float) Config.getBounceSpeed());
        return c <= 0 ? 1 : c;
    }

    /**
     * Ids whose pose was pushed in onRenderPre and not yet popped.
     */
    private static final Set<Integer> PUSHED = ConcurrentHashMap.newKeySet();

    @Mod.EventBusSubscriber(modid = "friendwinememe", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientHandler {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Runs once per tick, in the end phase.
            if (event.phase != TickEvent.Phase.END) return;
            if (ANIMS.isEmpty()) return;
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<Integer, Anim>> it = ANIMS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Anim> entry = it.next();
                Anim anim = entry.getValue();
                // Only positive durations expire here; infinite entries stay until a stop packet
                // arrives.
                if (anim.durationMs() > 0 && now - anim.start() >= anim.durationMs()) {
                    it.remove();
                    MusicManager.INSTANCE.stopFor(entry.getKey());
                    DisguiseShadowCache.clear(entry.getKey());
                }
            }
        }

        @SubscribeEvent
        public static void onRenderPre(RenderLivingEvent.Pre<?, ?> event) {
            int id = event.getEntity().m_19879_();
            float[] anim = getAnimProgress(id);
            // No active animation means no push, so onRenderPost leaves the stack alone.
            if (anim == null) return;

            long elapsed = (long) anim[0];
            float maxH = (float) Config.getMaxHeight();
            float minH = (float) Config.getMinHeight();

            long cycle = cycleMs();
            // t is the position inside the current cycle: 1000 ms elapsed with a 600 ms cycle
            // gives 400 / 600 ≈ 0.67.
            float t = (float) (elapsed % cycle) / cycle;
            float yScale = scaleY(t, maxH, minH);
            // Width grows as height falls, and the model is lifted slightly: with maxH 1.0 and
            // yScale 0.5, xzScale is 1.25 and yOffset is 0.075.
            float xzScale = 1.0f + (maxH - yScale) * 0.5f;
            float yOffset = (maxH - yScale) * 0.15f;

            PoseStack pose = event.getPoseStack();
            pose.m_85836_();
            // Transforms added later act on the model first, so the spin comes before the scale,
            // the lift and the orbit.
            OrbitHelper.applyOrbit(pose, event.getEntity());
            pose.m_85837_(0, yOffset, 0);
            pose.m_85841_(xzScale, yScale, xzScale);

            if (Config.isRotate()) {
                // deg is elapsed seconds times the rotate speed: 2.5 s at speed 90 gives 225.
                float deg = (float) (elapsed / 1000.0d * Config.getRotateSpeed());
                pose.m_252781_(Axis.f_252436_.m_252977_(deg));
            }

            // Remember the push so the matching pop happens in onRenderPost
            PUSHED.add(id);
        }

        @SubscribeEvent
        public static void onRenderPost(RenderLivingEvent.Post<?, ?> event) {
            int id = event.getEntity().m_19879_();
            // Popping only for ids pushed in onRenderPre keeps the pose stack balanced, even if
            // the animation expired between the two events.
            if (PUSHED.remove(id)) {
                event.getPoseStack().m_85849_();
            }
        }
    }
}
