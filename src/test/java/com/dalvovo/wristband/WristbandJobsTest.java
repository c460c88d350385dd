/*
 * Checks, in a running host, that a wristband worn in its Curios slot acts as the weapon for
 * bare-handed attacks and that its enchantments count only while the enchant toggle is on and the
 * hands are empty. It also checks that its cuff is drawn on the first-person arm and on both posed
 * model arms unless the slot's render flag hides it. Each test logs a player in, changes shared
 * state and undoes it in a finally block, so the next test starts with empty hands, an empty
 * combo, an empty wristband slot and the toggle on.
 */
package com.dalvovo.wristband;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvovo.ModItems;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.combat.logic.player.PlayerAttackHelper;
import com.dragonminez.common.combat.player.AttackHand;
import com.dragonminez.common.combat.weapon.WeaponAttributes;

import host.Drawing;
import host.Host;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** J44-J45: wearing a wristband, bare-handed attacks and enchantments, and drawing the cuff. */
class WristbandJobsTest {

    private final Host host = Host.get();

    /**
     * orElse(null) means a player with no Curios inventory fails here with a NullPointerException,
     * not an assertion.
     */
    private static ICurioStacksHandler wristbandSlot(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player).orElse(null).getCurios().get("wristband");
    }

    /** Puts the colour's wristband in the player's wristband slot, as the player does in the Curios screen. */
    private static ItemStack wear(ServerPlayer player, DyeColor color) {
        ItemStack band = new ItemStack(ModItems.WRISTBANDS.get(color).get());
        // insertItem with simulate false really places the band and returns what is left over; the
        // assertion expects nothing left, so the slot took the whole stack.
        assertTrue(wristbandSlot(player).getStacks().insertItem(0, band, false).m_41619_(), "the slot takes it");
        return band;
    }

    private static List<Drawing.Drawn> drawn(List<Drawing.Drawn> all, String texture) {
        return all.stream().filter(d -> d.texture().equals(texture)).toList();
    }

    /**
     * Gives the path where the first drawing with that name sits, failing the test with the full
     * drawing list if nothing by that name was drawn.
     */
    private static List<String> whereDrawn(List<Drawing.Drawn> all, String what) {
        return all.stream().filter(d -> d.what().equals(what)).findFirst().orElseThrow(() -> new AssertionError(what + " not drawn in " + all)).where();
    }

    @Test
    void j44WornWristbandIsTheBareHandedWeaponAndItsEnchantmentsCount() {
        host.startServer();
        ServerPlayer player = host.login("Boxer", true);
        Enchantment sharpness = new Enchantment("sharpness");
        try {
            ItemStack band = wear(player, DyeColor.RED);
            band.enchant(sharpness, 3);
            // assertSame requires the very stack put in the slot, so a lookup that copied it would
            // fail here.
            assertSame(band, WristbandCurioHelper.getEquippedWristband(player));

            // A one-attack combo of a right punch; with nothing held, the current attack's stack
            // must be the worn band.
            PlayerAttackHelper.setCombo(player, List.of(new AttackHand(new WeaponAttributes.Attack("punch_right"), false)));
            assertSame(band, PlayerAttackHelper.getCurrentAttack(player, 0).itemStack(), "bare-handed, the wristband is the weapon");
            assertEquals(3, EnchantmentHelper.m_44836_(sharpness, player));

            // The toggle is a static field shared by every test, so it is set back at once and
            // again in finally in case an assertion in between throws.
            DalvoVoFeatureToggles.wristbandEnchantEffectEnabled = false;
            assertEquals(0, EnchantmentHelper.m_44836_(sharpness, player), "toggle off: the wristband is cosmetic");
            DalvoVoFeatureToggles.wristbandEnchantEffectEnabled = true;

            // Any held item takes over as the weapon, and since it carries no sharpness the
            // player's level drops from 3 to 0.
            ItemStack held = new ItemStack(Items.f_42417_);
            player.setItemInHand(InteractionHand.MAIN_HAND, held);
            assertSame(held, PlayerAttackHelper.getCurrentAttack(player, 0).itemStack());
            assertEquals(0, EnchantmentHelper.m_44836_(sharpness, player), "a held item: only its own enchantments count");

            // The red band with sharpness 3 is still worn; with a blue band with sharpness 2 in
            // the main hand and unbreaking 2 in the off hand, sharpness reads 0 (neither band
            // counts) while unbreaking reads 2.
            ItemStack heldBand = new ItemStack(ModItems.WRISTBANDS.get(DyeColor.BLUE).get());
            heldBand.enchant(sharpness, 2);
            ItemStack offHand = new ItemStack(Items.f_42417_);
            Enchantment unbreaking = new Enchantment("unbreaking");
            offHand.enchant(unbreaking, 2);
            player.setItemInHand(InteractionHand.MAIN_HAND, heldBand);
            player.setItemInHand(InteractionHand.OFF_HAND, offHand);
            assertEquals(0, EnchantmentHelper.m_44836_(sharpness, player), "a wristband in the hand gives none of its own");
            assertEquals(2, EnchantmentHelper.m_44836_(unbreaking, player), "the other slots still count");
        } finally {
            // Runs even after a failed assertion, putting back the toggle, hands, combo and slot
            // the test changed.
            DalvoVoFeatureToggles.wristbandEnchantEffectEnabled = true;
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.f_41583_);
            PlayerAttackHelper.setCombo(player, List.of());
            wristbandSlot(player).getStacks().setStackInSlot(0, ItemStack.f_41583_);
        }
    }

    @Test
    void j45CuffIsDrawnOnTheFirstPersonArmAndOnTheGeckoLibArms() {
        host.startServer();
        ServerPlayer player = host.login("Wearer", true);
        LocalPlayer local = host.client().f_91074_;
        String blue = "dalvovo:textures/entity/blue_wristband.png";
        try {
            wear(player, DyeColor.BLUE);

            List<Drawing.Drawn> arm = host.client().renderFirstPersonArm(HumanoidArm.LEFT);
            // Exactly one drawing on the first-person left arm uses the blue texture, and its
            // description fixes the cuff box's size, growth and texture offset.
            assertEquals(List.of("cuff box 4.0x2.0x4.0 grown 0.35 at uv 0,6"), drawn(arm, blue).stream().map(Drawing.Drawn::what).toList());
            assertTrue(arm.stream().anyMatch(d -> d.what().equals("left_arm")), "the arm itself is still drawn");

            // Swinging the main hand makes the model draw posed arms; the finally clears lastSwing
            // to undo it.
            local.m_6674_(InteractionHand.MAIN_HAND);
            List<Drawing.Drawn> model = host.client().renderPlayerModel(local);
            // Both model cuffs use the blue texture, the right one drawn before the left.
            assertEquals(List.of("cuff_right", "cuff_left"), drawn(model, blue).stream().map(Drawing.Drawn::what).toList());
            for (String side : List.of("right", "left")) {
                List<String> cuff = whereDrawn(model, "cuff_" + side);
                // A cuff's path must be its arm's path plus one last step: if the arm's path has
                // three entries, the cuff's has four and its first three equal the arm's.
                assertEquals(whereDrawn(model, side + "_arm"), cuff.subList(0, cuff.size() - 1), "the cuff hangs from the posed " + side + " arm");
            }

            // With the render flag of slot 0 off, neither the right first-person arm nor the model
            // draws anything with the blue texture, yet the band stays equipped.
            wristbandSlot(player).getRenders().set(0, false);
            assertTrue(drawn(host.client().renderFirstPersonArm(HumanoidArm.RIGHT), blue).isEmpty());
            assertTrue(drawn(host.client().renderPlayerModel(local), blue).isEmpty());
            assertFalse(WristbandCurioHelper.getEquippedWristband(player).m_41619_(), "hidden, still worn");
        } finally {
            // Undoes the swing and restores the render flag before emptying the slot, so later
            // tests draw cuffs again.
            local.lastSwing = null;
            wristbandSlot(player).getRenders().set(0, true);
            wristbandSlot(player).getStacks().setStackInSlot(0, ItemStack.f_41583_);
        }
    }
}
