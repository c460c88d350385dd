// Stand-in for Minecraft's LocalPlayer: the player of this client. DMZ makes client players GeckoLib animatables
// (by a mixin in the game, out of sight of code compiled against Minecraft); the stand-in is one itself.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

public class LocalPlayer extends AbstractClientPlayer implements GeoAnimatable {

    public final ClientPacketListener f_108617_;
    private final AnimatableInstanceCache cache = new AnimatableInstanceCache(this);

    public LocalPlayer(ClientLevel level, UUID id, String name) {
        super(level, id, name);
        this.f_108617_ = new ClientPacketListener(id);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /** DMZ's player model animates its dashes (and evasions) on "dash_controller". */
    @Override
    public void registerControllers(AnimatableManager<?> manager) {
        manager.addController("dash_controller");
    }
}
