// Stand-in for Minecraft's LivingEntity: health, attributes (a base and modifiers each), effects and the items in its
// hands, kept as plain values, its tick, and hurt with Forge's attack, hurt and damage events.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health;
    public InteractionHand lastSwing;
    /** yBodyRot */
    public float f_20883_;

    public LivingEntity(Level level) {
        super(level);
        this.health = m_21233_();
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** setHealth, kept between zero and the max health */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /** getAttribute: this entity's instance of the attribute (every living entity here has every attribute) */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        return m_21051_(attribute).getValue();
    }

    public void setAttributeBase(Attribute attribute, double value) {
        m_21051_(attribute).setBaseValue(value);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.removeIf(existing -> existing.m_19544_() == effect.m_19544_());
        return effects.add(effect);
    }

    public List<MobEffectInstance> getActiveEffectsList() {
        return effects;
    }

    /** setYBodyRot */
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.f_41583_);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public void m_6674_(InteractionHand hand) {
        this.lastSwing = hand;
    }

    /** saveWithoutId: also each attribute's base and modifiers, under Attributes by the attribute's id */
    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        super.m_20240_(tag);
        CompoundTag saved = new CompoundTag();
        attributes.forEach((attribute, instance) -> saved.m_128365_(attribute.toString(), instance.save()));
        tag.m_128365_("Attributes", saved);
        return tag;
    }

    /** load: also the attributes m_20240_ wrote */
    @Override
    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        CompoundTag saved = tag.m_128469_("Attributes");
        for (String id : saved.m_128431_()) {
            Attribute attribute = Attribute.byId(id);
            if (attribute != null) {
                m_21051_(attribute).load(saved.m_128469_(id));
            }
        }
    }

    /**
     * hurt: Forge's LivingAttackEvent first (canceled: no hurt), then LivingHurtEvent and LivingDamageEvent, each of
     * which may change the amount or cancel; what is left comes off the health. Returns whether the entity was hurt.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return false;
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0.0F) {
            return false;
        }
        m_21153_(m_21223_() - damage.getAmount());
        return true;
    }

    /** isDeadOrDying: no health left */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    /**
     * tick: Forge's LivingTickEvent first (canceled: no tick), then the travel: gravity unless no-gravity, the move,
     * air drag, and the host's flat ground at y 0 that ends a fall.
     */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0, -0.08, 0.0));
        }
        super.m_8119_();
        Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_ * 0.91, motion.f_82480_ * 0.98, motion.f_82481_ * 0.91);
        if (m_20186_() <= 0.0) {
            m_6034_(m_20185_(), 0.0, m_20189_());
            m_20334_(m_20184_().f_82479_ * 0.6, 0.0, m_20184_().f_82481_ * 0.6);
        }
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }
}
