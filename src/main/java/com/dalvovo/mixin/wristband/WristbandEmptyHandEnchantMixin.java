/*
 * When a player attacks with an empty main hand, substitutes the equipped wristband for the item
 * stack handed to the AttackHand constructor inside getCurrentAttack, so the attack is built from
 * the wristband. A ModifyArg handler only sees the stack, so a HEAD injection stores the player in
 * a thread-local for it to read and a RETURN injection clears it afterwards. The three must run in
 * that order within one call for the lookup to find the player.
 */
package com.dalvovo.mixin.wristband;

import com.dalvovo.wristband.WristbandCurioHelper;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.dragonminez.common.combat.logic.player.PlayerAttackHelper", remap = false)
public abstract class WristbandEmptyHandEnchantMixin {

    /**
     * Held per thread so calls running on different threads each see their own player.
     */
    private static final ThreadLocal<Player> DMZ_REALISTIC_PLAYER = new ThreadLocal<>();

    @Inject(
            method = "getCurrentAttack(Lnet/minecraft/world/entity/player/Player;I)Lcom/dragonminez/common/combat/player/AttackHand;",
            at = @At("HEAD"))
    private static void dalvovo$capturePlayer(Player player, int handOrCombo, CallbackInfoReturnable<?> cir) {
        DMZ_REALISTIC_PLAYER.set(player);
    }

    /**
     * Index 4 is the ItemStack argument of the constructor, and expect = 2 declares two such
     * constructor calls in getCurrentAttack. Both get the same substitution.
     */
    @ModifyArg(
            method = "getCurrentAttack(Lnet/minecraft/world/entity/player/Player;I)Lcom/dragonminez/common/combat/player/AttackHand;",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/common/combat/player/AttackHand;<init>(Lcom/dragonminez/common/combat/weapon/WeaponAttributes$Attack;Lcom/dragonminez/common/combat/player/ComboState;ZLcom/dragonminez/common/combat/weapon/WeaponAttributes;Lnet/minecraft/world/item/ItemStack;)V"),
            index = 4,
            expect = 2)
    private static ItemStack dalvovo$useWristbandWhenEmptyHanded(ItemStack handItemStack) {
        // A non-empty hand stack is always passed through, so a held item is never replaced.
        if (!handItemStack.m_41619_()) {
            return handItemStack;
        }

        // With no captured player or no equipped wristband, the original empty stack is kept.
        Player player = DMZ_REALISTIC_PLAYER.get();
        if (player != null) {
            ItemStack wristband = WristbandCurioHelper.getEquippedWristband(player);
            return wristband.m_41619_() ? handItemStack : wristband;
        }

        return handItemStack;
    }

    @Inject(
            method = "getCurrentAttack(Lnet/minecraft/world/entity/player/Player;I)Lcom/dragonminez/common/combat/player/AttackHand;",
            at = @At("RETURN"))
    private static void dalvovo$releasePlayer(Player player, int handOrCombo, CallbackInfoReturnable<?> cir) {
        DMZ_REALISTIC_PLAYER.remove();
    }
}
