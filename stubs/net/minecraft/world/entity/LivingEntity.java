// Stand-in for Minecraft's LivingEntity: health, attributes, effects and the items in its hands, kept as plain values.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {

    private final Map<Attribute, Double> attributes = new HashMap<>();
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health;
    public InteractionHand lastSwing;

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

    public double m_21133_(Attribute attribute) {
        return attributes.getOrDefault(attribute, attribute.m_22082_());
    }

    public void setAttributeBase(Attribute attribute, double value) {
        attributes.put(attribute, value);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.removeIf(existing -> existing.m_19544_() == effect.m_19544_());
        return effects.add(effect);
    }

    public List<MobEffectInstance> getActiveEffectsList() {
        return effects;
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

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }
}
