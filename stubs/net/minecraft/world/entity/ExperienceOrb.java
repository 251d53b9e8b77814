// Stand-in for the game's ExperienceOrb, which range mode leaves alone.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class ExperienceOrb extends Entity {
    protected ExperienceOrb(EntityType<?> type, Level level) {
        super(type, level);
    }
}
