// The host stand-in for Minecraft and Forge: loads the mods, then runs one integrated server and one client in
// this JVM, as single player does: players log in and out, die and respawn, and both sides tick.
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import host.mixin.HostClassLoader;
import host.mixin.MixinHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {

    private static Host instance;

    private final ModLoader loader;
    private final Map<ResourceKey<CreativeModeTab>, List<Item>> creativeTabs = new LinkedHashMap<>();
    private final Minecraft client = new Minecraft();
    private final Map<UUID, CompoundTag> savedPlayers = new LinkedHashMap<>();
    private MinecraftServer server;

    private Host(ClassLoader classLoader) {
        this.loader = new ModLoader(classLoader);
    }

    /** The host of this JVM, booted on first use: the mods are loaded once, as the game does. */
    public static synchronized Host get() {
        if (instance == null) {
            instance = new Host(Thread.currentThread().getContextClassLoader());
            instance.boot();
        }
        return instance;
    }

    private void boot() {
        try {
            if (Host.class.getClassLoader() instanceof HostClassLoader) {
                MixinHost.applyAll();
            }
            loader.load();
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        loader.postOnModBuses(new RegisterEvent(ForgeRegistries.ITEMS));
        loader.postOnModBuses(new RegisterEvent(ForgeRegistries.MOB_EFFECTS));
        loader.postOnModBuses(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
        loader.postOnModBuses(new RegisterEvent(ForgeRegistries.ATTRIBUTES));
        loader.postOnModBuses(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
        loader.postOnModBuses(new RegisterCapabilitiesEvent());
        loader.postOnModBuses(new FMLCommonSetupEvent());
        loader.postOnModBuses(new FMLClientSetupEvent());
        BuildCreativeModeTabContentsEvent combat = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256797_);
        loader.postOnModBuses(combat);
        creativeTabs.put(combat.getTabKey(), combat.getEntries());
        client.m_91152_(new TitleScreen());
    }

    /** Posts a lifecycle event on every mod's bus again, as the loader posted it at boot. */
    public void postOnModBuses(Event event) {
        loader.postOnModBuses(event);
    }

    /** The ids of the loaded mods, in load order. */
    public List<String> modIds() {
        return new ArrayList<>(loader.mods().keySet());
    }

    public List<Item> creativeTab(ResourceKey<CreativeModeTab> key) {
        return creativeTabs.getOrDefault(key, List.of());
    }

    public Minecraft client() {
        return client;
    }

    public MinecraftServer server() {
        return server;
    }

    /** Starts a new integrated server (a world being opened); players of an earlier one are logged out first. */
    public MinecraftServer startServer() {
        if (server != null) {
            for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) {
                logout(player);
            }
        }
        savedPlayers.clear();
        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        // The server's dispatcher is made before the server starts; the mods register their commands on it.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /**
     * Logs a player in, with what the world saved of it at its last logout; the local one is this client's player,
     * the others play on clients the host does not run.
     */
    public ServerPlayer login(String name, boolean local) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), UUID.nameUUIDFromBytes(name.getBytes()), name);
        CompoundTag saved = savedPlayers.get(player.m_20148_());
        if (saved != null) {
            player.m_20258_(saved);
        }
        join(player, local);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * Logs a player in as above, with an op permission level (0 a plain player, 2 for cheat commands, 4 the owner);
     * the server keeps the level for this name's profile, so it outlives a respawn and later logins.
     */
    public ServerPlayer login(String name, boolean local, int permissionLevel) {
        server.setProfilePermissions(UUID.nameUUIDFromBytes(name.getBytes()), permissionLevel);
        return login(name, local);
    }

    private void join(ServerPlayer player, boolean local) {
        server.m_129783_().addEntity(player);
        server.m_6846_().m_11314_().add(player);
        if (local) {
            ClientLevel level = new ClientLevel();
            LocalPlayer localPlayer = new LocalPlayer(level, player.m_20148_(), player.m_7755_().getString());
            level.addEntity(localPlayer);
            client.f_91073_ = level;
            client.f_91074_ = localPlayer;
            client.m_91152_(null);
        }
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savedPlayers.put(player.m_20148_(), player.m_20240_(new CompoundTag()));
        leave(player);
        if (client.f_91074_ != null && client.f_91074_.m_20148_().equals(player.m_20148_())) {
            client.f_91074_ = null;
            client.f_91073_ = null;
            client.m_91152_(new TitleScreen());
        }
    }

    private void leave(ServerPlayer player) {
        server.m_6846_().m_11314_().remove(player);
        server.m_129783_().removeEntity(player);
        player.m_146870_();
    }

    /** Kills the player and respawns it as a new ServerPlayer, as Forge does: PlayerEvent.Clone, then PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer dead) {
        dead.m_21153_(0.0F);
        boolean local = client.f_91074_ != null && client.f_91074_.m_20148_().equals(dead.m_20148_());
        leave(dead);
        dead.invalidateCaps();
        ServerPlayer fresh = new ServerPlayer(server, server.m_129783_(), dead.m_20148_(), dead.m_7755_().getString());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, dead, true));
        join(fresh, local);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }

    /**
     * A line the local player types in chat: Forge's ClientChatEvent first (canceled: nothing is sent), then a line
     * starting with "/" goes to the server as a command and any other line as chat.
     */
    public void typeInChat(String line) {
        ClientChatEvent event = new ClientChatEvent(line);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getMessage().isEmpty()) {
            return;
        }
        String message = event.getMessage();
        if (message.startsWith("/")) {
            client.f_91074_.f_108617_.m_246979_(message.substring(1));
        } else {
            client.f_91074_.f_108617_.m_246175_(message);
        }
    }

    /** One server tick, then one client tick. */
    public void tick() {
        server.tick();
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /**
     * Runs a command line (with or without its leading "/") as the player types it: the player's command source
     * with its op level, CommandEvent first (canceled: not run), then the command. Returns the command's result,
     * or 0 when it was canceled, unknown or incomplete, refused or wrong (the player is sent a failure line such as
     * "Unknown or incomplete command").
     */
    public int runCommand(ServerPlayer player, String line) {
        return player.f_8924_.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }
}
