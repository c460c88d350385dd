package com.dalvovo.wristband;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Small helper that isolates all access to the Curios API for wristband
 * items, so the Curios dependency is confined to a single seam.
 *
 * <p>The wristband lives in the first slot of the Curios slot with id
 * {@code wristband}.
 */
public final class WristbandCurioHelper {

    /**
     * Must match the slot id registered with Curios. With any other id every lookup ends in an
     * empty stack.
     */
    private static final String SLOT_ID = "wristband";
    /**
     * Only the first slot of the wristband slot type is read. Any further slots are ignored.
     */
    private static final int SLOT_INDEX = 0;

    private WristbandCurioHelper() {
    }

    /**
     * Returns the item stack currently equipped in the wristband slot, or
     * an empty stack if the player has no Curios inventory or no wristband
     * slot. This is the logical equipped state.
     */
    public static ItemStack getEquippedWristband(Player player) {
        ICurioStacksHandler handler = getStacksHandler(player);
        if (handler == null) {
            return ItemStack.f_41583_;
        }
        return handler.getStacks().getStackInSlot(SLOT_INDEX);
    }

    /**
     * Returns the item stack currently both equipped and visibly rendered in
     * the wristband slot, or an empty stack if nothing should render.
     * Rendering integrations use this instead of the raw logical slot state so
     * the Curios render toggle can hide the wristband.
     */
    public static ItemStack getVisibleEquippedWristband(Player player) {
        ICurioStacksHandler handler = getStacksHandler(player);
        if (handler == null) {
            return ItemStack.f_41583_;
        }
        // A null render flag counts as hidden, so nothing renders unless the toggle is explicitly
        // on.
        boolean visible = Boolean.TRUE.equals(handler.getRenders().get(SLOT_INDEX));
        if (!visible) {
            return ItemStack.f_41583_;
        }
        return handler.getStacks().getStackInSlot(SLOT_INDEX);
    }

    private static ICurioStacksHandler getStacksHandler(Player player) {
        LazyOptional<ICuriosItemHandler> opt = CuriosApi.getCuriosInventory(player);
        // A player without a Curios inventory gives null here, which the public methods turn into
        // an empty stack.
        ICuriosItemHandler handler = opt.orElse(null);
        if (handler == null) {
            return null;
        }
        return handler.getCurios().get(SLOT_ID);
    }

    /**
     * Resolves the overlay texture path for a wristband {@link Item}:
     * {@code dalvovo:<name>} maps to
     * {@code dalvovo:textures/entity/<name>.png}.
     *
     * @return the texture path, or {@code null} if the item is not from the
     *         dalvovo namespace (so the caller can skip rendering).
     */
    public static ResourceLocation textureFor(Item item) {
        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(item);
        // Unregistered items and items from other namespaces both give null, which callers treat
        // as nothing to render.
        if (registryName == null || !"dalvovo".equals(registryName.m_135827_())) {
            return null;
        }
        return new ResourceLocation("dalvovo", "textures/entity/" + registryName.m_135815_() + ".png");
    }
}
