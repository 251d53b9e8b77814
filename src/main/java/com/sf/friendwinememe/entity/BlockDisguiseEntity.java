/*
 * An entity that stands in for a block: it holds a block state, block-entity NBT and the original
 * block's id, and puts the block back into the level on restore. Block state, original id and
 * original block-entity NBT go through synced entity data so clients can read them; blockNbt, the
 * duration and the start times are server-side fields kept in saved NBT only. Each server tick
 * compares wall-clock time with effectStartMs and durationMs and calls restore when the time is
 * up. restore also sends StopEffectPacket to all clients with this entity's id, while
 * restoreSilent does the same placement without it.
 */
package com.sf.friendwinememe.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class BlockDisguiseEntity extends Entity {

    /**
     * Starts as air's default state; restore treats air as nothing to place.
     */
    private static final EntityDataAccessor<BlockState> DATA_BLOCK =
            SynchedEntityData.m_135353_(BlockDisguiseEntity.class, EntityDataSerializers.f_135034_);

    /**
     * Held as a string, where an empty string means no id and getOriginalBlockId turns that into
     * null.
     */
    private static final EntityDataAccessor<String> DATA_BLOCK_ID =
            SynchedEntityData.m_135353_(BlockDisguiseEntity.class, EntityDataSerializers.f_135030_);

    private static final EntityDataAccessor<CompoundTag> DATA_BE_NBT =
            SynchedEntityData.m_135353_(BlockDisguiseEntity.class, EntityDataSerializers.f_135042_);

    private CompoundTag blockNbt = new CompoundTag();
    /**
     * Any value of 0 or less turns off the timed restore in the tick method.
     */
    private long durationMs = -1;
    /**
     * Milliseconds from System.currentTimeMillis, so the timeout is compared against wall-clock
     * time, not tick count.
     */
    private long effectStartMs = 0;
    /**
     * Stored and written to NBT along with the other times.
     */
    private long musicStartMs = 0;

    public BlockDisguiseEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = false;
        this.m_20242_(true);
        this.m_20331_(true);
        this.m_20225_(true);
    }

    @Override
    protected void m_8097_() {
        // Defaults: air, an empty id string and an empty compound.
        this.f_19804_.m_135372_(DATA_BLOCK, Blocks.f_50016_.m_49966_());
        this.f_19804_.m_135372_(DATA_BLOCK_ID, "");
        this.f_19804_.m_135372_(DATA_BE_NBT, new CompoundTag());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server side with a positive duration restores. Example: durationMs 5000 and
        // effectStartMs T restore on the first tick at or after T + 5000; restore removes the
        // entity, so it fires once.
        if (!this.m_9236_().f_46443_ && durationMs > 0) {
            if (System.currentTimeMillis() - effectStartMs >= durationMs) {
                this.restore();
            }
        }
    }

    /**
     * Empty, so move requests never change the entity's position and the restore position stays
     * where it was placed.
     */
    @Override
    public void m_6478_(MoverType type, Vec3 pos) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet makes the entity appear on clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    public void setBlockState(BlockState state) {
        this.f_19804_.m_135381_(DATA_BLOCK, state);
    }

    public BlockState getBlockState() {
        return this.f_19804_.m_135370_(DATA_BLOCK);
    }

    public void setOriginalBlockId(net.minecraft.resources.ResourceLocation id) {
        // A null id is stored as the empty string.
        this.f_19804_.m_135381_(DATA_BLOCK_ID, id == null ? "" : id.toString());
    }

    public net.minecraft.resources.ResourceLocation getOriginalBlockId() {
        String s = this.f_19804_.m_135370_(DATA_BLOCK_ID);
        // Reverses the setter: an empty string comes back as null, any other string is parsed into
        // a ResourceLocation.
        return s.isEmpty() ? null : net.minecraft.resources.ResourceLocation.m_135820_(s);
    }

    public void setOriginalBlockEntityNbt(CompoundTag nbt) {
        // A null tag is replaced with an empty compound, so the getter does not hand back null.
        this.f_19804_.m_135381_(DATA_BE_NBT, nbt == null ? new CompoundTag() : nbt);
    }

    public CompoundTag getOriginalBlockEntityNbt() {
        return this.f_19804_.m_135370_(DATA_BE_NBT);
    }

    public void setBlockNbt(CompoundTag tag) {
        // Not synced; only restore on the server applies it.
        this.blockNbt = tag;
    }

    public CompoundTag getBlockNbt() {
        return this.blockNbt;
    }

    public void setDurationMs(long ms) {
        this.durationMs = ms;
    }

    public void setEffectStartMs(long ms) {
        this.effectStartMs = ms;
    }

    public void setMusicStartMs(long ms) {
        this.musicStartMs = ms;
    }

    public void restore() {
        // Only the server changes the level; on a client the call does nothing.
        if (this.m_9236_().f_46443_) return;

        BlockState state = this.getBlockState();
        // For air, the world is left untouched and the entity is only removed.
        if (state.m_60795_()) {
            this.m_146870_();
            return;
        }

        // Flag 3 both updates neighbours and sends the change to clients.
        this.m_9236_().m_7731_(this.m_20183_(), state, 3);

        // The NBT is loaded only when it is non-empty and the placed block has a block entity at
        // that position.
        if (blockNbt != null && !blockNbt.m_128456_()) {
            BlockEntity be = this.m_9236_().m_7702_(this.m_20183_());
            if (be != null) {
                be.m_142466_(blockNbt);
            }
        }

        // 通知所有客户端停止此伪装实体的音乐/特效
        com.sf.friendwinememe.init.FriendWineMemeModNetwork.CHANNEL.send(
                net.minecraftforge.network.PacketDistributor.ALL.noArg(),
                new com.sf.friendwinememe.init.FriendWineMemeModNetwork.StopEffectPacket(this.m_19879_()));

        // Removal comes last, after the packet has used this entity's id.
        this.m_146870_();
    }

    /**
     * 静默还原——不发送停止音乐的网络包。
     */
    public void restoreSilent() {
        // Same placement steps as restore, with no packet sent to clients.
        if (this.m_9236_().f_46443_) return;
        BlockState state = this.getBlockState();
        if (state.m_60795_()) {
            this.m_146870_();
            return;
        }
        this.m_9236_().m_7731_(this.m_20183_(), state, 3);
        if (blockNbt != null && !blockNbt.m_128456_()) {
            BlockEntity be = this.m_9236_().m_7702_(this.m_20183_());
            if (be != null) {
                be.m_142466_(blockNbt);
            }
        }
        this.m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Without a saved BlockState the air default stays; the state is read through the level's
        // block registry.
        if (tag.m_128441_("BlockState")) {
            CompoundTag stateNbt = tag.m_128469_("BlockState");
            BlockState state = NbtUtils.m_247651_(
                    this.m_9236_().m_246945_(Registries.f_256747_), stateNbt);
            this.setBlockState(state);
        }
        this.blockNbt = tag.m_128469_("BlockNbt");
        // Missing time keys read back as whatever the tag getter returns for absent entries.
        this.durationMs = tag.m_128454_("DurationMs");
        this.effectStartMs = tag.m_128454_("EffectStartMs");
        this.musicStartMs = tag.m_128454_("MusicStartMs");
        // The original id is read only when present, matching the write below, which skips it when
        // null.
        if (tag.m_128441_("OriginalBlockId")) {
            this.setOriginalBlockId(net.minecraft.resources.ResourceLocation.m_135820_(tag.m_128461_("OriginalBlockId")));
        }
        this.setOriginalBlockEntityNbt(tag.m_128469_("OriginalBlockEntityNbt"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Block state, blockNbt and all three times are always written; the original id only when
        // set.
        tag.m_128365_("BlockState", NbtUtils.m_129202_(this.getBlockState()));
        tag.m_128365_("BlockNbt", this.blockNbt);
        tag.m_128356_("DurationMs", this.durationMs);
        tag.m_128356_("EffectStartMs", this.effectStartMs);
        tag.m_128356_("MusicStartMs", this.musicStartMs);
        net.minecraft.resources.ResourceLocation blockId = this.getOriginalBlockId();
        if (blockId != null) {
            tag.m_128359_("OriginalBlockId", blockId.toString());
        }
        tag.m_128365_("OriginalBlockEntityNbt", this.getOriginalBlockEntityNbt());
    }
}
