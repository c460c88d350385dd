// Stand-in for Minecraft's SwordItem: a weapon made of a tier.
package net.minecraft.world.item;

public class SwordItem extends Item {

    public SwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(properties);
    }
}
