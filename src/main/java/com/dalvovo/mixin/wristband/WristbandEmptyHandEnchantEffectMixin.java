package com.dalvovo.mixin.wristband;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.wristband.WristbandCurioHelper;
import com.dalvovo.wristband.WristbandItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentHelper.class)
public abstract class WristbandEmptyHandEnchantEffectMixin {

    @Inject(method = "m_44836_", at = @At("HEAD"), cancellable = true, remap = false)
    private static void dalvovo$wristbandEnchantSource(Enchantment enchantment, LivingEntity entity,
            CallbackInfoReturnable<Integer> cir) {
        if (!DalvoVoFeatureToggles.wristbandEnchantEffectEnabled) {
            return;
        }
        if (!(entity instanceof Player player)) {
            return;
        }

        // A wristband held in the main hand contributes no enchantment level; an enchantment it
        // does not carry is counted from the other slots as usual.
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() instanceof WristbandItem) {
            if (mainHand.getEnchantmentLevel(enchantment) > 0) cir.setReturnValue(0);
            return;
        }

        // Only contribute when empty-handed, i.e. combat falls back to the equipped wristband.
        if (!mainHand.m_41619_()) {
            return;
        }

        ItemStack wristband = WristbandCurioHelper.getEquippedWristband(player);
        if (wristband.m_41619_()) {
            return;
        }

        int level = wristband.getEnchantmentLevel(enchantment);
        if (level > 0) {
            cir.setReturnValue(level);
        }
    }
}
