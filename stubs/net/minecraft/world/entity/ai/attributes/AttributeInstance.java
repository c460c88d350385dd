// Stand-in for Minecraft's AttributeInstance: one entity's value of one attribute, a base plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class AttributeInstance {

    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.baseValue = attribute.m_22082_();
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /** Adds a modifier; one with the same UUID must not be on the attribute already. */
    public void addModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** removeModifier: takes off the modifier with that UUID, if there is one */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    /** The base and every modifier, as an entity saves them. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("Base", baseValue);
        CompoundTag saved = new CompoundTag();
        for (AttributeModifier modifier : modifiers.values()) {
            CompoundTag one = new CompoundTag();
            one.m_128359_("Name", modifier.getName());
            one.m_128347_("Amount", modifier.getAmount());
            one.m_128359_("Operation", modifier.getOperation().name());
            saved.m_128365_(modifier.getId().toString(), one);
        }
        tag.m_128365_("Modifiers", saved);
        return tag;
    }

    /** Takes back what save wrote, in place of the current base and modifiers. */
    public void load(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        modifiers.clear();
        CompoundTag saved = tag.m_128469_("Modifiers");
        for (String id : saved.m_128431_()) {
            CompoundTag one = saved.m_128469_(id);
            addModifier(new AttributeModifier(UUID.fromString(id), one.m_128461_("Name"), one.m_128459_("Amount"),
                    AttributeModifier.Operation.valueOf(one.m_128461_("Operation"))));
        }
    }

    /** The base, plus the additions, plus the base multiplications of that sum, times each total multiplication. */
    public double getValue() {
        double sum = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.getOperation() == AttributeModifier.Operation.ADDITION) {
                sum += modifier.getAmount();
            }
        }
        double value = sum;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) {
                value += sum * modifier.getAmount();
            }
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                value *= 1.0 + modifier.getAmount();
            }
        }
        return value;
    }
}
