// Stand-in for DMZ's mod class: registers the DMZ parts this mod uses (sounds, effects, particles, items, attributes, channel).
package com.dragonminez;

import com.dragonminez.common.init.MainAttributes;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.init.MainItems;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.network.NetworkHandler;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("dragonminez")
public class DMZ {

    public DMZ() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        MainSounds.SOUND_EVENTS.register(modBus);
        MainEffects.MOB_EFFECTS.register(modBus);
        MainParticles.PARTICLE_TYPES.register(modBus);
        MainItems.ITEMS.register(modBus);
        MainAttributes.ATTRIBUTES.register(modBus);
        NetworkHandler.register();
    }
}
