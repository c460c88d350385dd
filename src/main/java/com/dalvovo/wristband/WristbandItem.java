package com.dalvovo.wristband;

import com.dragonminez.common.init.item.weapons.BlankWeaponTier;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * The wearable wristband. Colour variants share this single class, each
 * carrying its own {@link DyeColor}. It is a {@link SwordItem} with a
 * zero-damage tier and can be worn as a Curios item.
 */
public class WristbandItem extends SwordItem implements ICurioItem {

    private static final Tier WRISTBAND_TIER = new BlankWeaponTier(
            2031,
            0.0F,
            0.0F,
            0,
            15,
            Ingredient.m_43929_(new ItemLike[]{Items.f_42417_})
    );

    /**
     * The only per-variant state. All colours share this class and tier.
     */
    private final DyeColor color;

    public WristbandItem(DyeColor color, Item.Properties properties) {
        // Both modifiers are zero, so attack damage rests on the tier alone and attack speed stays
        // at its base.
        super(WRISTBAND_TIER, 0, 0.0F, properties);
        this.color = color;
    }

    public DyeColor getColor() {
        return this.color;
    }
}
