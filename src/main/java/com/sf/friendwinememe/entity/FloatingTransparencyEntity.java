/*
 * An entity that displays an item stack with a countdown: the stack, start time and duration are
 * synced entity data so clients can render the stack and work out the remaining time themselves.
 * Range, orbit, layer and music settings are plain public fields carried only through saved NBT.
 * Remaining time and expiry compare System.currentTimeMillis with the synced start, and a negative
 * duration means no limit. m_7755_ builds a translatable text showing either the infinite label or
 * the whole seconds left.
 */
package com.sf.friendwinememe.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class FloatingTransparencyEntity extends Entity {

    // ===== 客户端同步：存放要渲染的物品 =====
    private static final EntityDataAccessor<ItemStack> DATA_STACK =
            SynchedEntityData.m_135353_(FloatingTransparencyEntity.class, EntityDataSerializers.f_135033_);

    // ===== 开始时间（毫秒），用于计算剩余时间 =====
    private static final EntityDataAccessor<Long> DATA_START_MS =
            SynchedEntityData.m_135353_(FloatingTransparencyEntity.class, EntityDataSerializers.f_244073_);

    // ===== 持续时长（毫秒）：-1 = 无限 =====
    private static final EntityDataAccessor<Long> DATA_DURATION_MS =
            SynchedEntityData.m_135353_(FloatingTransparencyEntity.class, EntityDataSerializers.f_244073_);

    // ===== 附加参数：不通过实体数据同步，仅随 NBT 保存 =====
    public int rangeRadius = 7;       // 范围半径
    public boolean orbit = true;       // 是否旋转
    public double orbitSpeed = 25.0;   // 旋转速度
    public boolean affectBlocks = false; // 是否作用于方块
    public boolean blockOrbit = false;   // 方块是否旋转
    public int layerY = 0;              // 层 Y
    /**
     * Null unless set; written only when non-null and read back only when the key exists.
     */
    public net.minecraft.resources.ResourceLocation musicRl; // 绑定音乐资源

    public FloatingTransparencyEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20331_(true);
        this.m_20225_(true);
        this.m_146915_(true);
    }

    @Override
    protected void m_8097_() {
        // Empty stack, start 0 and duration -1, so a new entity counts as unlimited until
        // setDurationMs is called.
        this.f_19804_.m_135372_(DATA_STACK, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_START_MS, 0L);
        this.f_19804_.m_135372_(DATA_DURATION_MS, -1L);
    }

    public void setRenderStack(ItemStack stack) { this.f_19804_.m_135381_(DATA_STACK, stack); }
    public ItemStack getRenderStack() { return this.f_19804_.m_135370_(DATA_STACK); }
    public void setStartMs(long ms) { this.f_19804_.m_135381_(DATA_START_MS, ms); }
    public long getStartMs() { return this.f_19804_.m_135370_(DATA_START_MS); }
    public void setDurationMs(long ms) { this.f_19804_.m_135381_(DATA_DURATION_MS, ms); }
    public long getDurationMs() { return this.f_19804_.m_135370_(DATA_DURATION_MS); }

    /**
     * Returns -1 for unlimited. Example: duration 10000, start T: at T + 3500 it gives 6500; at T
     * + 12000 it gives max(0, -2000) = 0.
     */
    public long getRemainingMs() {
        long dur = getDurationMs();
        if (dur < 0) return -1;
        return Math.max(0, dur - (System.currentTimeMillis() - getStartMs()));
    }
    /**
     * A negative duration never expires; reaching the duration exactly counts as expired, so a
     * duration of 0 expires at once.
     */
    public boolean isExpired() {
        long dur = getDurationMs();
        return dur >= 0 && System.currentTimeMillis() - getStartMs() >= dur;
    }
    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_5825_() { return true; }
    @Override public boolean m_6052_() { return true; }
    @Override public boolean m_142038_() { return true; }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    @Override
    public net.minecraft.network.chat.Component m_7755_() {
        long remaining = getRemainingMs();
        // The -1 from getRemainingMs selects the infinite label.
        if (remaining < 0) {
            return net.minecraft.network.chat.Component.m_237115_("item.friendwinememe.transparency_mode.infinite");
        }
        // Integer division truncates, so 6500 ms shows as 6 seconds and anything under 1000 ms as
        // 0.
        long remainingSec = remaining / 1000;
        return net.minecraft.network.chat.Component.m_237110_("item.friendwinememe.transparency_mode.seconds", remainingSec);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The stack is read back from the compound that the save method writes.
        setRenderStack(ItemStack.m_41712_(tag.m_128469_("Stack")));
        setStartMs(tag.m_128454_("StartMs"));
        setDurationMs(tag.m_128454_("DurationMs"));
        // These fields are read without checking for their keys, so a tag lacking them replaces
        // the field defaults with what the getters return for absent entries.
        this.rangeRadius = tag.m_128451_("RangeRadius");
        this.orbit = tag.m_128471_("Orbit");
        this.orbitSpeed = tag.m_128459_("OrbitSpeed");
        this.affectBlocks = tag.m_128471_("AffectBlocks");
        this.blockOrbit = tag.m_128471_("BlockOrbit");
        this.layerY = tag.m_128451_("LayerY");
        // Without a MusicRl key the field keeps its current value.
        if (tag.m_128441_("MusicRl")) this.musicRl = net.minecraft.resources.ResourceLocation.m_135820_(tag.m_128461_("MusicRl"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Start and duration are saved as raw values, so after loading, the remaining time still
        // counts from the original wall-clock start.
        tag.m_128365_("Stack", getRenderStack().m_41739_(new CompoundTag()));
        tag.m_128356_("StartMs", getStartMs());
        tag.m_128356_("DurationMs", getDurationMs());
        tag.m_128405_("RangeRadius", this.rangeRadius);
        tag.m_128379_("Orbit", this.orbit);
        tag.m_128347_("OrbitSpeed", this.orbitSpeed);
        tag.m_128379_("AffectBlocks", this.affectBlocks);
        tag.m_128379_("BlockOrbit", this.blockOrbit);
        tag.m_128405_("LayerY", this.layerY);
        // Null music is left out of the tag rather than written as an empty string.
        if (this.musicRl != null) tag.m_128359_("MusicRl", this.musicRl.toString());
    }
}
