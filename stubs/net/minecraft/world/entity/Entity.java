// Stand-in for Minecraft's Entity: identity, position, motion and Forge's capabilities; the world itself is the host's.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity implements ICapabilityProvider {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean removed;
    private boolean noGravity;
    private Entity vehicle;
    public boolean f_19812_;
    /** hurtMarked: the motion changed and goes to the clients */
    public boolean f_19864_;
    public float f_19789_;
    /** invulnerableTime: ticks a fresh hurt is ignored for (kept as a number; hurts here do not read it) */
    public int f_19802_;
    /** tickCount: ticks this entity has lived */
    public int f_19797_;
    private final RandomSource random = RandomSource.m_216327_();

    private final Map<ResourceLocation, ICapabilityProvider> capabilities;
    private boolean capsValid = true;

    public Entity(Level level) {
        this.level = level;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = new LinkedHashMap<>(event.getCapabilities());
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /** Gives this entity a UUID, as the client's copy of a server entity takes the server's. */
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getServer: the server of the level the entity is in, null on the client */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(getClass().getSimpleName());
    }

    /** getDisplayName */
    public Component m_5446_() {
        return m_7755_();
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

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public float m_20192_() {
        return 1.62F;
    }

    /** getEyePosition */
    public Vec3 m_20299_(float partialTick) {
        return m_20182_().m_82520_(0.0, m_20192_(), 0.0);
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return m_20299_(1.0F);
    }

    /** setXRot: the pitch */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** getBbHeight */
    public float m_20206_() {
        return 1.8F;
    }

    /** getBoundingBox: 0.6 wide, m_20206_ high, standing on the position */
    public AABB m_20191_() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + m_20206_(), z + 0.3);
    }

    /** onGround: standing on the host's flat ground at y 0 */
    public boolean m_20096_() {
        return y <= 0.0;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    /** blockPosition: the block the entity's feet are in */
    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    /** getLookAngle, from the rotations */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** Moves the entity straight to the spot (the server's own move of a non-player). */
    public void m_20248_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) m_20182_().m_82554_(other.m_20182_());
    }

    /** moveTo with rotations */
    public void m_19890_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** lookAt: turns to face the target from the given anchor */
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? m_20182_().m_82520_(0.0, m_20192_(), 0.0) : m_20182_();
        double dx = target.f_82479_ - from.f_82479_;
        double dy = target.f_82480_ - from.f_82480_;
        double dz = target.f_82481_ - from.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        this.xRot = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        this.yRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public boolean m_6084_() {
        return !removed;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** isNoGravity */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** tick: the entity moves by its motion */
    public void m_8119_() {
        f_19797_++;
        m_6034_(x + deltaMovement.f_82479_, y + deltaMovement.f_82480_, z + deltaMovement.f_82481_);
    }

    /** isPassenger */
    public boolean m_20159_() {
        return vehicle != null;
    }

    /** stopRiding */
    public void m_8127_() {
        this.vehicle = null;
    }

    /** playSound: played by the entity's level at its position */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, x, y, z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    public void m_146870_() {
        this.removed = true;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Empty while the capabilities are being attached, and while they are invalidated.
        if (capabilities == null || !capsValid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    public void reviveCaps() {
        this.capsValid = true;
    }

    public void invalidateCaps() {
        this.capsValid = false;
    }

    /** saveWithoutId: the position and, under ForgeCaps, every serializable capability */
    public CompoundTag m_20240_(CompoundTag tag) {
        CompoundTag caps = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> entry : capabilities.entrySet()) {
            if (entry.getValue() instanceof ICapabilitySerializable<?> serializable) {
                caps.m_128365_(entry.getKey().toString(), serializable.serializeNBT());
            }
        }
        tag.m_128365_("ForgeCaps", caps);
        return tag;
    }

    /** load: reads back what m_20240_ wrote */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_20258_(CompoundTag tag) {
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        for (Map.Entry<ResourceLocation, ICapabilityProvider> entry : capabilities.entrySet()) {
            if (entry.getValue() instanceof ICapabilitySerializable serializable && caps.m_128441_(entry.getKey().toString())) {
                serializable.deserializeNBT(caps.m_128469_(entry.getKey().toString()));
            }
        }
    }
}
