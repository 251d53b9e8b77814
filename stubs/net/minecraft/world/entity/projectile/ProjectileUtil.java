// Stand-in for the game's ProjectileUtil: a box ray over the entities in a search box.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        Entity nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity e : level.m_6249_(shooter, box, filter)) {
            double distance = e.m_20191_().clip(from, to).map(hit -> hit.subtract(from).length()).orElse(Double.MAX_VALUE);
            if (distance < best) {
                best = distance;
                nearest = e;
            }
        }
        // The result here has no hit location, unlike the game's, which records where the ray met
        // the entity.
        return nearest == null ? null : new EntityHitResult(nearest);
    }
}
