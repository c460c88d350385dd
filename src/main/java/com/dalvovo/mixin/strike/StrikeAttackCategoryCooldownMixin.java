/*
 * Adds a category cooldown, in ticks, to each strike attack data object. When that cooldown is
 * positive, it replaces the result of getActualCooldown. The setter clamps the value to zero or
 * more. The save and load hooks round-trip the value under a single tag key.
 */
package com.dalvovo.mixin.strike;

import com.dragonminez.common.stats.techniques.StrikeAttackData;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StrikeAttackData.class, remap = false)
public abstract class StrikeAttackCategoryCooldownMixin
        implements com.dalvovo.strike.accessor.StrikeAttackCategoryCooldownAccessor {

    /**
     * Zero means no override, and getActualCooldown then computes its own result.
     */
    @Unique
    private int dalvovo$categoryCooldownTicks = 0;

    @Shadow
    public abstract int getCooldownLevel();

    @Shadow
    public abstract float getReductionLevelMultiplier(int level);

    @Override
    public void dalvovo$setCategoryCooldownTicks(int ticks) {
        this.dalvovo$categoryCooldownTicks = Math.max(0, ticks);
    }

    @Override
    public int dalvovo$getCategoryCooldownTicks() {
        return this.dalvovo$categoryCooldownTicks;
    }

    @Inject(method = "getActualCooldown", at = @At("HEAD"), cancellable = true, remap = false)
    private void dalvovo$overrideActualCooldown(CallbackInfoReturnable<Integer> cir) {
        if (this.dalvovo$categoryCooldownTicks <= 0) {
            return;
        }
        // The stored ticks are scaled by the reduction multiplier for the current cooldown level,
        // rounded, and kept at 1 or more. For example, 40 ticks at a multiplier of 0.75 gives 30,
        // and 1 tick at 0.3 rounds to 0 and is raised to 1.
        int result = Math.max(1, Math.round(this.dalvovo$categoryCooldownTicks * getReductionLevelMultiplier(getCooldownLevel())));
        cir.setReturnValue(result);
    }

    @Inject(method = "save", at = @At("RETURN"), remap = false)
    private void dalvovo$saveCategoryCooldown(CallbackInfoReturnable<CompoundTag> cir) {
        CompoundTag tag = cir.getReturnValue();
        // The key is written only when save produced a tag.
        if (tag != null) {
            tag.m_128405_("DalvovoCategoryCooldownTicks", this.dalvovo$categoryCooldownTicks);
        }
    }

    @Inject(method = "load", at = @At("TAIL"), remap = false)
    private void dalvovo$loadCategoryCooldown(CompoundTag tag, CallbackInfo ci) {
        // A tag without the key resets the field to 0 instead of keeping an earlier value. A
        // stored negative value is loaded without clamping, and getActualCooldown still treats it
        // as no override.
        this.dalvovo$categoryCooldownTicks = tag.m_128441_("DalvovoCategoryCooldownTicks")
                ? tag.m_128451_("DalvovoCategoryCooldownTicks") : 0;
    }
}
