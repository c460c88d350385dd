// Stand-in for DMZ's MainSounds: only what this mod calls.
package com.dragonminez.common.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** DMZ's sound events; SOUND_EVENTS is registered on the mod bus like any DeferredRegister. */
public class MainSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "dragonminez");

    public static final RegistryObject<SoundEvent> GOLPE1 = sound("golpe1");
    public static final RegistryObject<SoundEvent> GOLPE2 = sound("golpe2");
    public static final RegistryObject<SoundEvent> GOLPE3 = sound("golpe3");
    public static final RegistryObject<SoundEvent> GOLPE4 = sound("golpe4");
    public static final RegistryObject<SoundEvent> GOLPE5 = sound("golpe5");
    public static final RegistryObject<SoundEvent> GOLPE6 = sound("golpe6");
    public static final RegistryObject<SoundEvent> CRITICO1 = sound("critico1");
    public static final RegistryObject<SoundEvent> CRITICO2 = sound("critico2");
    public static final RegistryObject<SoundEvent> EVASION1 = sound("evasion1");
    public static final RegistryObject<SoundEvent> EVASION2 = sound("evasion2");
    public static final RegistryObject<SoundEvent> TP = sound("tp");
    public static final RegistryObject<SoundEvent> TP_SHORT = sound("tp_short");
    public static final RegistryObject<SoundEvent> KI_KAME_FIRE = sound("ki_kame_fire");
    public static final RegistryObject<SoundEvent> OOZARU_GROWL_PLAYER = sound("oozaru_growl_player");
    public static final RegistryObject<SoundEvent> SWITCH_ON = sound("switch_on");
    public static final RegistryObject<SoundEvent> SWITCH_OFF = sound("switch_off");

    private MainSounds() {
    }

    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("dragonminez", name)));
    }
}
