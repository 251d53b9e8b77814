package com.sf.friendwinememe.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The server moves orbiting mobs itself but never players or disguised blocks, so the client draws
 * those on the circle that RangeModeManager.tickState follows.
 */
public class OrbitHelper {

    /** A player inside a range with orbit is drawn on its circle; anything else is left as it is. */
    public static void applyOrbit(PoseStack pose, Entity entity) {
        if (!(entity instanceof Player)) return;
        for (ClientRangeMode.Range r : ClientRangeMode.INSTANCE.active()) {
            // The same layer box that tickState gathers entities from.
            boolean onLayer = entity.m_20186_() >= r.layerY() - 1 && entity.m_20186_() <= r.layerY() + 2;
            if (r.orbit() && onLayer && inside(r, entity.m_20185_(), entity.m_20189_())) {
                translate(pose, r, entity.m_19879_(), entity.m_20185_(), entity.m_20189_());
                return;
            }
        }
    }

    /** A disguised block inside a range with orbit and blockOrbit is drawn on its circle. */
    public static void applyBlockOrbit(PoseStack pose, int id, double x, double z) {
        for (ClientRangeMode.Range r : ClientRangeMode.INSTANCE.active()) {
            if (r.orbit() && r.blockOrbit() && inside(r, x, z)) {
                translate(pose, r, id, x, z);
                return;
            }
        }
    }

    private static boolean inside(ClientRangeMode.Range r, double x, double z) {
        return Math.abs(x - r.center().f_82479_) <= r.radius() + 1 && Math.abs(z - r.center().f_82481_) <= r.radius() + 1;
    }

    /**
     * Moves the pose from where the target stands to where its offset from the centre, turned by
     * orbitSpeed degrees a second since the range started and by the same per-id factor as the
     * server's, puts it.
     */
    private static void translate(PoseStack pose, ClientRangeMode.Range r, int id, double x, double z) {
        double dx = x - r.center().f_82479_;
        double dz = z - r.center().f_82481_;
        double elapsed = (System.currentTimeMillis() - r.startMs()) / 1000.0;
        double a = Math.toRadians(r.orbitSpeed() * elapsed * (0.8 + (id % 50) / 100.0));
        double nx = dx * Math.cos(a) - dz * Math.sin(a);
        double nz = dx * Math.sin(a) + dz * Math.cos(a);
        pose.m_85837_(nx - dx, 0, nz - dz);
    }
}
