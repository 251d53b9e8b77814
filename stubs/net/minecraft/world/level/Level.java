// Stand-in for the game's Level: blocks in a map (none = air), block entities, and entities with box queries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level {
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Flags are ignored, no neighbours are updated and the call always returns true here; the
     * game's level can return false and updates neighbours as the flags ask.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        if (state.m_60734_() instanceof EntityBlock block) {
            BlockEntity be = block.m_142194_(pos, state);
            be.m_142339_(this);
            blockEntities.put(pos, be);
        }
        return true;
    }

    public void m_46747_(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /**
     * The entity is stored before the join event is posted and stays even if that event is
     * cancelled, while the game's server level skips a cancelled entity.
     */
    public boolean m_7967_(Entity entity) {
        entities.put(entity.m_19879_(), entity);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    /** Takes a discarded entity out of the level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.m_19879_());
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    /** A live view, as in the game: adding or removing an entity while it is iterated breaks the iteration. */
    public LevelEntityGetter<Entity> m_142646_() {
        return () -> Collections.unmodifiableCollection(entities.values());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values())) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    /** A simple block ray: the first block that is not air along the segment, or a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 delta = context.to.subtract(context.from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.01));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = context.from.m_82549_(delta.m_82490_(i / (double) steps));
            BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (!m_8055_(pos).m_60795_()) return new BlockHitResult(pos, false);
        }
        return new BlockHitResult(BlockPos.m_274561_(context.to.f_82479_, context.to.f_82480_, context.to.f_82481_), true);
    }

    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        return id -> Optional.ofNullable(ForgeRegistries.<T>get(key).getValue(id));
    }
}
