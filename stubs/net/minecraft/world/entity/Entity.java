// Stand-in for the game's Entity: position, rotation, a box from its type's size, synched data and Forge's persistent data.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final EntityType<?> type;
    private final Level level;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19794_;
    private CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean shiftKeyDown;
    public boolean invulnerable;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public abstract Packet<ClientGamePacketListener> m_5654_();

    public int m_19879_() {
        return id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel sl ? sl.server : null;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void m_8119_() {
    }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean m_213877_() {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /**
     * Adds the delta with no block collision; the game's move stops at blocks and sets onGround.
     */
    public void m_6478_(MoverType type, Vec3 delta) {
        m_6034_(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_5616_(float yHeadRot) {
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public AABB m_20191_() {
        double half = type.width / 2;
        return new AABB(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + type.height * 0.85, z);
    }

    /**
     * Ignores partialTick, whereas the game blends from the previous tick's rotation; for example,
     * yRot 90 and xRot 0 give (-1, 0, 0).
     */
    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
        Vec3 eye = m_146892_();
        // Always passes Fluid.NONE and ignores hitFluids; the game uses Fluid.ANY when hitFluids
        // is true.
        return level.m_45547_(new ClipContext(eye, eye.m_82549_(m_20252_(partialTick).m_82490_(distance)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
    }

    public boolean m_20096_() {
        // Reads the block just under the feet, so y 64.0 checks block 63; the game keeps a flag
        // that move sets.
        return !level.m_8055_(BlockPos.m_274561_(x, y - 0.001, z)).m_60795_();
    }

    public float m_20270_(Entity other) {
        return (float) other.m_20182_().subtract(m_20182_()).length();
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void m_20242_(boolean noGravity) {
    }

    public void m_20225_(boolean silent) {
    }

    public void m_146915_(boolean glowing) {
    }

    public boolean m_142038_() {
        return false;
    }

    public boolean m_6087_() {
        return true;
    }

    public boolean m_6094_() {
        return true;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_5825_() {
        return false;
    }

    public boolean m_6052_() {
        return false;
    }

    public Component m_7755_() {
        // Always gives the type's translated name; the game gives the custom name first when one
        // is set.
        var key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return Component.m_237115_("entity." + key.m_135827_() + "." + key.m_135815_());
    }

    /** Writes the entity as a chunk save keeps it. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        // Stores the live tag here, whereas the game stores a copy.
        tag.m_128365_("ForgeData", persistentData);
        m_7380_(tag);
        return tag;
    }

    /** Reads the entity back from a chunk save. */
    public void load(CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }
}
