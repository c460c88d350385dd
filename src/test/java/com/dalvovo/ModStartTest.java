/*
 * Checks what the mod sets up before any play: the packet indices on its network channel, the
 * sixteen wristband items, the files written and DMZ form files patched at server start, the
 * client config loaded at client setup, and the sync packets a login sends. The tests share the
 * Forge config directory and static config fields. clearConfigDir wipes that directory so the
 * start test sees every file created afresh.
 */
package com.dalvovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoClientConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.network.NetworkHandler;
import com.dalvovo.stackeddrain.StackedHealthDrainHandler;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.creator.StrikeUnlockCapability;
import com.dalvovo.testsupport.Received;
import com.dalvovo.wristband.WristbandItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Host;
import host.Transcript;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** J1-J4: the mod as the host loads it, the server start, the client setup and the login sync. */
class ModStartTest {

    private static final Path MOD_DIR = FMLPaths.CONFIGDIR.get().resolve("DMZ Realistic Experience (Fixes)");

    private final Host host = Host.get();

    /**
     * Files.walk also lists the directory itself, and the reverse sort places every path before
     * its parent, so each directory is already empty when Files.delete reaches it.
     */
    private static void clearConfigDir() throws IOException {
        Path dir = FMLPaths.CONFIGDIR.get();
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }

    @Test
    void constructingTheModRegistersItsPacketsAndWristbands() {
        // The sixteen packets in file order, then the client config reload signal appended after them.
        List<Class<?>> order = List.of(
                com.dalvovo.stackeddrain.network.SyncStackedDrainS2C.class,
                com.dalvovo.network.SyncConfigS2C.class,
                com.dalvovo.instanttransmission.network.InstantTransmissionModeC2S.class,
                com.dalvovo.strike.network.StrikeClashPressC2S.class,
                com.dalvovo.strike.network.StrikeClashEvasionMarkerS2C.class,
                com.dalvovo.strike.network.StrikeClashSagaPunchMarkerS2C.class,
                com.dalvovo.strike.network.StrikeClashTypeFlagS2C.class,
                com.dalvovo.strike.network.CreateStrikeAttackC2S.class,
                com.dalvovo.strike.network.StrikeUnlockSyncS2C.class,
                com.dalvovo.strike.network.StrikeCosmeticOverrideS2C.class,
                com.dalvovo.strike.network.SyncStrikeExtrasS2C.class,
                com.dalvovo.network.OpenConfigMenuS2C.class,
                com.dalvovo.network.SetFeatureToggleC2S.class,
                com.dalvovo.network.SetTuningFieldC2S.class,
                com.dalvovo.network.SetCompatFieldC2S.class,
                com.dalvovo.network.SyncCompatConfigS2C.class,
                com.dalvovo.ReloadClientConfigS2C.class);
        // The channel's class-to-index map. Each class's index must equal its place in order, for
        // example SyncStackedDrainS2C at 0 and ReloadClientConfigS2C at 16.
        Map<Class<?>, Integer> indices = NetworkHandler.CHANNEL.indices();
        // Exactly 17 entries, so no class outside the list is registered.
        assertEquals(17, indices.size());
        for (int i = 0; i < order.size(); i++) {
            assertEquals(i, indices.get(order.get(i)), order.get(i).getSimpleName());
        }

        List<Item> combat = host.creativeTab(CreativeModeTabs.f_256797_);
        for (DyeColor color : DyeColor.values()) {
            // One item per dye colour, registered under dalvovo with the colour's m_41065_ value
            // followed by _wristband.
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("dalvovo", color.m_41065_() + "_wristband"));
            assertTrue(item instanceof WristbandItem wristband && wristband.getColor() == color, color.m_41065_());
            assertEquals(1, item.m_41459_());
            assertTrue(combat.contains(item), color + " is in the Combat tab");
        }
        // DyeColor has sixteen values, so the Combat tab here holds the wristbands and nothing
        // else.
        assertEquals(16, combat.size());
        assertEquals("dalvovo-host", DalvoVoExperience.class.getClassLoader().getName(), "loaded through the mixin class loader");
    }

    @Test
    void serverStartWritesEveryConfigAndPatchesDmzForms() throws IOException {
        // Starts from an empty config directory, so every file checked below must have been
        // written by the server start.
        clearConfigDir();
        Path forms = FMLPaths.CONFIGDIR.get().resolve("dragonminez").resolve("forms");
        Files.createDirectories(forms);
        // A saiyan group whose ssj form still has the old key and whose ssj2 form has none.
        Files.writeString(forms.resolve("saiyan.json"),
                "{\"groupName\":\"saiyan\",\"forms\":{\"ssj\":{\"stackedHealthDrainMultiplier\":2.5},\"ssj2\":{}}}");

        host.startServer();

        // Each of the three main configs gets both its JSON file and a readme text file.
        for (String name : List.of("feature_toggles", "config", "compat_config")) {
            assertTrue(Files.isRegularFile(MOD_DIR.resolve(name + ".json")), name);
            assertTrue(Files.isRegularFile(MOD_DIR.resolve(name + "-readme.txt")), name + " readme");
        }
        JsonObject timing = JsonParser.parseString(Files.readString(MOD_DIR.resolve("strike_snippet_timing.json"))).getAsJsonObject();
        assertTrue(timing.has("__combo_ki_finisher__"));
        JsonObject toggles = JsonParser.parseString(Files.readString(MOD_DIR.resolve("feature_toggles.json"))).getAsJsonObject();
        assertEquals(DalvoVoFeatureToggles.enableCustomBattlePowerFormula, toggles.get("enableCustomBattlePowerFormula").getAsBoolean());

        JsonObject group = JsonParser.parseString(Files.readString(forms.resolve("saiyan.json"))).getAsJsonObject();
        JsonObject ssj = group.getAsJsonObject("forms").getAsJsonObject("ssj");
        // The old key's 2.5 moves to the underscored key, and ssj2, which had no value, gets 1.0.
        // Both values also reach STACKED_MULTIPLIERS under the group name.
        assertEquals(2.5, ssj.get("_stackedHealthDrainMultiplier").getAsDouble());
        assertFalse(ssj.has("stackedHealthDrainMultiplier"), "the legacy key is migrated");
        assertEquals(1.0, group.getAsJsonObject("forms").getAsJsonObject("ssj2").get("_stackedHealthDrainMultiplier").getAsDouble());
        assertEquals(Map.of("ssj", 2.5, "ssj2", 1.0), StackedHealthDrainHandler.STACKED_MULTIPLIERS.get("saiyan"));
    }

    @Test
    void clientSetupLoadsTheClientConfig() throws IOException {
        Files.createDirectories(MOD_DIR);
        // Deleted first so that the setup event has to write the file from defaults.
        Files.deleteIfExists(MOD_DIR.resolve("client_config.json"));

        host.postOnModBuses(new FMLClientSetupEvent());

        JsonObject written = JsonParser.parseString(Files.readString(MOD_DIR.resolve("client_config.json"))).getAsJsonObject();
        // A freshly written file has instantTransmissionMenuEnabled true and already contains
        // kiSenseBpOverflowFixEnabled.
        assertTrue(written.get("instantTransmissionMenuEnabled").getAsBoolean());
        assertTrue(written.has("kiSenseBpOverflowFixEnabled"));

        // A file with one key set to false: the load takes that value and adds the keys the file
        // lacks.
        Files.writeString(MOD_DIR.resolve("client_config.json"), "{\"instantTransmissionMenuEnabled\": false}");
        host.postOnModBuses(new FMLClientSetupEvent());
        assertFalse(DalvoVoClientConfig.instantTransmissionMenuEnabled);
        JsonObject patched = JsonParser.parseString(Files.readString(MOD_DIR.resolve("client_config.json"))).getAsJsonObject();
        assertTrue(patched.has("weightInputLengthRaiseEnabled"), "missing keys are written back");
        // Reset so later tests see the default again.
        DalvoVoClientConfig.instantTransmissionMenuEnabled = true;
        assertTrue(Files.isRegularFile(MOD_DIR.resolve("compat_config.json")), "the compat config loads on the client too");
    }

    @Test
    void loginSendsEverySyncAndTheClientAppliesThem() {
        host.startServer();
        // A first login marks an origin as used and the logout keeps it, so the second login has
        // stored unlock data to send.
        ServerPlayer first = host.login("Syncer", true);
        StrikeUnlockCapability.get(first).ifPresent(data -> data.markUsed("dmz_punch"));
        host.logout(first);

        // Set before the second login so that the packets it triggers carry these values.
        StackedHealthDrainHandler.STACKED_MULTIPLIERS.put("android", Map.of("super", 3.0));
        DalvoVoConfig.bringTargetKiSenseLevel = 7;
        Transcript.clear();
        ServerPlayer player = host.login("Syncer", true);
        // What the client held before the packets arrive.
        StackedHealthDrainHandler.STACKED_MULTIPLIERS.clear();
        DalvoVoConfig.bringTargetKiSenseLevel = 0;
        host.tick();

        List<String> packets = Received.of("Syncer", "packet");
        // An exact list, so the five packets must arrive in this order with nothing else sent to
        // this player.
        assertEquals(List.of("SyncStackedDrainS2C on dalvovo:main", "SyncConfigS2C on dalvovo:main",
                "SyncCompatConfigS2C on dalvovo:main", "StrikeUnlockSyncS2C on dalvovo:main",
                "SyncStrikeExtrasS2C on dalvovo:main"), packets);
        assertEquals(Map.of("super", 3.0), StackedHealthDrainHandler.STACKED_MULTIPLIERS.get("android"));
        assertEquals(7, DalvoVoConfig.bringTargetKiSenseLevel);
        LocalPlayer local = host.client().f_91074_;
        assertEquals(Set.of("dmz_punch"), StrikeUnlockCapability.get(local).map(data -> data.getUsedOrigins()).orElse(Set.of()));
        assertTrue(StrikeExtrasCapability.get(local).isPresent());
        // The client's player is the one that just logged in.
        assertEquals(player.m_20148_(), local.m_20148_());
        assertTrue(DMZCompatConfig.allKeys().size() > 0);
    }
}
