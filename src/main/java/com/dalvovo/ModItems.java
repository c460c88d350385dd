/*
 * Registers one wristband item for each dye colour in a deferred register that the mod constructor
 * attaches to the mod bus. It also keeps a colour-to-item map so other code can look an item up by
 * colour.
 */
package com.dalvovo;

import com.dalvovo.wristband.WristbandItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "dalvovo");

    /**
     * EnumMap keeps its entries in DyeColor declaration order and holds exactly one entry per
     * colour once the static block has run.
     */
    public static final Map<DyeColor, RegistryObject<Item>> WRISTBANDS = new EnumMap<>(DyeColor.class);

    static {
        for (DyeColor color : DyeColor.values()) {
            // The registry id is the colour's string plus "_wristband", so each colour gets its
            // own id and the ids never collide.
            final String id = color.m_41065_() + "_wristband";
            WRISTBANDS.put(color, ITEMS.register(id,
                    () -> new WristbandItem(color, new Item.Properties().m_41487_(1))));
        }
    }

    private ModItems() {}
}
