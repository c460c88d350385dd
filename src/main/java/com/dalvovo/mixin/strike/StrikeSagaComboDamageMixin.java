package com.dalvovo.mixin.strike;

import com.dalvovo.strike.StrikePveReverseClashHelper;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.helper.ComboManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Intercepta los golpes del boss saga durante el combo redirigiendo la primera
 * llamada a {@code LivingEntity.hurt()} de varios métodos de {@link ComboManager}.
 *
 * <p>Comportamiento: si el target es {@link ServerPlayer} y el atacante es un
 * {@link DBSagasEntity}, intenta {@code StrikePveReverseClashHelper.tryStart}.
 * Si arranca, el golpe original se cancela; si no, el golpe se aplica normalmente.
 *
 * <p>NO toca ninguna otra cosa:
 * <ul>
 *   <li>El daño cuyo atacante no es un {@link DBSagasEntity} pasa sin tocar.</li>
 *   <li>El daño contra no-players pasa sin tocar.</li>
 * </ul>
 */
@Mixin(value = ComboManager.class, remap = false)
public abstract class StrikeSagaComboDamageMixin {

    /**
     * Reemplaza la llamada a {@code LivingEntity.hurt()} en cada método del combo.
     * El reemplazo recibe los mismos parámetros y decide si golpear o cancelar.
     */
    @Redirect(
        method = {
            "handleAirCombo(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;Lnet/minecraft/world/entity/LivingEntity;I)V",
            "handleChargeAttack(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;Lnet/minecraft/world/entity/LivingEntity;I)V",
            "handleGumPunch(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;Lnet/minecraft/world/entity/LivingEntity;I)V",
            "handleGumExpand(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;Lnet/minecraft/world/entity/LivingEntity;I)V",
            "handleRapidKicks(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;Lnet/minecraft/world/entity/LivingEntity;I)V",
            "teleportAndHit(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/phys/Vec3;DFLnet/minecraft/sounds/SoundEvent;F)V",
            "meleeHit(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;Lnet/minecraft/world/entity/LivingEntity;FDD)V",
            "finalBlow(Lcom/dragonminez/common/init/entities/sagas/DBSagasEntity;Lnet/minecraft/world/entity/LivingEntity;FD)V"
        },
        at = @At(
                value = "INVOKE",
                target = "Lnet/minecraft/world/entity/LivingEntity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
                ordinal = 0
        ),
        remap = false
    )
    private static boolean dalvovo$onSagaComboHit(
            LivingEntity target,
            DamageSource source,
            float amount
    ) {
        // Only the first hurt call in each listed combo method is redirected; later hurt calls
        // there are untouched. Only the source's causing entity is checked, so a hit credited to
        // something other than a saga passes through.
        if (target instanceof ServerPlayer player
                && source.m_7639_() instanceof DBSagasEntity saga) {
            // Returning false tells the combo code the hit did not land. On fallback, hurt's own
            // result is returned, so callers see the same boolean as before.
            if (StrikePveReverseClashHelper.tryStart(saga, player)) {
                // Cancelar el golpe del combo.
                return false;
            }
        }
        // Fallback: golpe normal sin modificar
        return target.m_6469_(source, amount);
    }
}
