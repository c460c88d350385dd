// Stand-in for Forge's BuildCreativeModeTabContentsEvent: gathers the items shown in one creative tab.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {

    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<Item> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    /** accept */
    public void m_246326_(ItemLike item) {
        // Entries are bare items in a list, with no stack or tab visibility, unlike Forge's event.
        entries.add(item.m_5456_());
    }

    public List<Item> getEntries() {
        return entries;
    }
}
