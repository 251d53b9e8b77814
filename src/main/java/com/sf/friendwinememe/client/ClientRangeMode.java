package com.sf.friendwinememe.client;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

/**
 * The client's view of the running range effects, keyed by centre entity id, as the server's
 * start and stop packets describe them.
 */
public class ClientRangeMode {
    public static final ClientRangeMode INSTANCE = new ClientRangeMode();

    public record Range(long startMs, long durationMs, int radius, boolean orbit, double orbitSpeed,
                        boolean affectBlocks, boolean blockOrbit, int layerY, Vec3 center) {
        /** Same rule as FloatingTransparencyEntity.isExpired: a negative duration never ends. */
        boolean isOver() {
            return durationMs >= 0 && System.currentTimeMillis() - startMs >= durationMs;
        }
    }

    private final Map<Integer, Range> ranges = new ConcurrentHashMap<>();

    public void start(int centerId, long startMs, long durationMs, int radius, boolean orbit, double orbitSpeed,
                      boolean affectBlocks, boolean blockOrbit, int layerY, Vec3 center) {
        ranges.put(centerId, new Range(startMs, durationMs, radius, orbit, orbitSpeed,
                affectBlocks, blockOrbit, layerY, center));
    }

    /** An id that is no centre changes nothing. */
    public void stop(int id) {
        ranges.remove(id);
    }

    /** The ranges still running; those whose time is over are dropped. */
    public Collection<Range> active() {
        ranges.values().removeIf(Range::isOver);
        return ranges.values();
    }
}
