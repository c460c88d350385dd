/*
 * Sets up the mod and keeps each player's client in step with server-side settings. The
 * constructor registers the network channel, the item register and several mod-bus listeners.
 * onServerStarting loads the feature toggles, configs and data tables into static fields.
 * onPlayerLoggedIn later reads those fields to build the packets it sends to the joining player.
 * Strike data is per player, so syncStrikeData is shared by login and respawn. Loading must happen
 * before any login, or the packets carry whatever the static fields held before loading.
 */
package com.dalvovo;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoClientConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.menu.MenuIntroCapability;
import com.dalvovo.network.NetworkHandler;
import com.dalvovo.network.SyncCompatConfigS2C;
import com.dalvovo.network.SyncConfigS2C;
import com.dalvovo.stackeddrain.StackedDrainConfigLoader;
import com.dalvovo.stackeddrain.StackedHealthDrainHandler;
import com.dalvovo.stackeddrain.network.SyncStackedDrainS2C;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.creator.StrikeUnlockCapability;
import com.dalvovo.strike.creator.StrikeUnlockData;
import com.dalvovo.strike.network.StrikeUnlockSyncS2C;
import com.dalvovo.strike.network.SyncStrikeExtrasS2C;
import com.dalvovo.strike.registry.StrikeSnippetTimingConfig;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(DalvoVoExperience.MOD_ID)
@Mod.EventBusSubscriber(modid = DalvoVoExperience.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DalvoVoExperience {

    public static final String MOD_ID = "dalvovo";
    public static final Logger LOGGER = LoggerFactory.getLogger("DalvoVoExperience");

    /**
     * The class-level subscriber annotation only covers the Forge bus, so every mod-bus event this
     * class needs (client setup, creative tabs, capability registration) is wired here by hand on
     * the mod event bus.
     */
    public DalvoVoExperience() {
        NetworkHandler.register();
        ModItems.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onClientSetup);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::addCreative);
        // Forge posts RegisterCapabilitiesEvent on the mod bus, which the capabilities' Forge-bus subscribers miss.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(MenuIntroCapability::onRegisterCapabilities);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(StrikeExtrasCapability::onRegisterCapabilities);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(StrikeUnlockCapability::onRegisterCapabilities);
    }

    /**
     * DMZCompatConfig is loaded here on the client and again in onServerStarting, so the compat
     * settings are read on both sides.
     */
    private void onClientSetup(final FMLClientSetupEvent event) {
        DalvoVoClientConfig.load();
        DMZCompatConfig.load();
    }

    /**
     * Uses reference equality on the tab key, so only that one tab is filled; each registered
     * item, such as every wristband, is added to it in registration order.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            ModItems.ITEMS.getEntries().forEach(item -> event.m_246326_(item.get()));
        }
    }

    /**
     * These loaders fill static fields that the login handler, the advancement handler and the
     * android ki blocker read later, so a changed file takes effect on the next server start.
     */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        DalvoVoFeatureToggles.load();
        DalvoVoConfig.load();
        DMZCompatConfig.load();
        StackedDrainConfigLoader.loadAll();
        StrikeSnippetTimingConfig.loadAll();
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The event can also fire for a non-server player; those have no network connection to
        // send to, so nothing is synced.
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Four kinds of data go out in this order: stacked drain multipliers, the config values,
        // compat settings, then strike data.
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                new SyncStackedDrainS2C(StackedHealthDrainHandler.STACKED_MULTIPLIERS));
        // The values are copied from the static fields at login time, so a player only sees later
        // changes after logging in again.
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                new SyncConfigS2C(
                        DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback,
                        DalvoVoFeatureToggles.enableCustomBattlePowerFormula,
                        DalvoVoConfig.bringTargetKiSenseLevel,
                        DalvoVoConfig.bringTargetInstantTransmissionLevel,
                        DalvoVoConfig.bringGroupKiSenseLevel,
                        DalvoVoConfig.bringGroupInstantTransmissionLevel));
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                SyncCompatConfigS2C.current());
        syncStrikeData(serverPlayer);
    }

    /**
     * The respawned player is a new one on the client too, so its per-player strike data is sent
     * again.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            syncStrikeData(serverPlayer);
        }
    }

    /**
     * The unlock packet is always sent, with an empty set when the capability is missing, so the
     * client never keeps origins left over from before. The extras packet is only sent when the
     * capability is present.
     */
    private static void syncStrikeData(ServerPlayer serverPlayer) {
        Set<String> usedOrigins = StrikeUnlockCapability.get(serverPlayer)
                .map(StrikeUnlockData::getUsedOrigins)
                .orElse(Set.of());
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                new StrikeUnlockSyncS2C(usedOrigins));
        StrikeExtrasCapability.get(serverPlayer)
                .ifPresent(data -> NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new SyncStrikeExtrasS2C(data)));
    }
}
