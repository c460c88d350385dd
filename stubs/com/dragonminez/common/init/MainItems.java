// Stand-in for DMZ's MainItems: only the items this mod's jobs reach.
package com.dragonminez.common.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** DMZ's items; ITEMS is registered on the mod bus like any DeferredRegister. */
public class MainItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dragonminez");

    /** A training weight a master hands out; its tag holds the weight. */
    public static final RegistryObject<Item> WEIGHT =
            ITEMS.register("weight", () -> new Item(new Item.Properties().m_41487_(1)));

    private MainItems() {
    }
}
