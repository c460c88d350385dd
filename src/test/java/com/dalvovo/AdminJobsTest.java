/*
 * Runs whole server and client flows on the shared Host and checks their effects in static config
 * fields, in the JSON files under MOD_DIR and in the per-player lists that Received returns. read
 * and edit touch those files directly, so a test can change a file and then see whether a reload
 * or a menu click picks it up. Tests that change config values restore them, using finally blocks
 * where an assertion could stop them first, because statics and files outlive a single test.
 */
package com.dalvovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoClientConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.gui.ConfigMenuScreen;
import com.dalvovo.menu.ConfigMenuPage;
import com.dalvovo.menu.MenuIntroCapability;
import com.dalvovo.network.NetworkHandler;
import com.dalvovo.network.SetCompatFieldC2S;
import com.dalvovo.network.SetFeatureToggleC2S;
import com.dalvovo.network.SetTuningFieldC2S;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.creator.StrikeUnlockCapability;
import com.dalvovo.testsupport.Received;
import com.dalvovo.testsupport.Screens;
import com.dragonminez.client.gui.buttons.CustomTextureButton;
import com.dragonminez.client.gui.buttons.SwitchButton;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Status;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Host;
import host.Transcript;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** J5-J11: the admin commands, the live config menu, the title intro and per-player data. */
class AdminJobsTest {

    /**
     * The mod's folder under Forge's config directory; read and edit resolve file names against
     * it.
     */
    private static final Path MOD_DIR = FMLPaths.CONFIGDIR.get().resolve("DMZ Realistic Experience (Fixes)");

    private final Host host = Host.get();
    private final Minecraft client = Minecraft.m_91087_();

    /**
     * Parses the whole file. A missing file throws IOException, and a top level that is not a JSON
     * object fails in getAsJsonObject.
     */
    private static JsonObject read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(MOD_DIR.resolve(file))).getAsJsonObject();
    }

    /**
     * Reads the file, changes one key and writes it back. The value's toString is parsed as JSON,
     * so 9 is stored as a number and false as a boolean, and the file is rewritten in compact
     * form.
     */
    private static void edit(String file, String key, Object value) throws IOException {
        JsonObject json = read(file);
        json.add(key, JsonParser.parseString(value.toString()));
        Files.writeString(MOD_DIR.resolve(file), json.toString());
    }

    private static Status status(ServerPlayer player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null).getStatus();
    }

    @Test
    void dmzreloadRereadsTheConfigsAndSyncsEveryPlayer() throws IOException {
        host.startServer();
        host.login("Admin", true, 4);
        ServerPlayer other = host.login("Other", false, 0);
        int level = DalvoVoConfig.bringTargetKiSenseLevel;
        edit("config.json", "bringTargetKiSenseLevel", 9);
        edit("client_config.json", "weightInputLengthRaiseEnabled", false);
        Transcript.clear();

        host.typeInChat("/dmzreload");
        // J6: the line typed on this client re-reads client_config.json before anything comes back.
        assertFalse(DalvoVoClientConfig.weightInputLengthRaiseEnabled);
        // The server's ReloadClientConfigS2C makes the client read it again on its next tick.
        edit("client_config.json", "weightInputLengthRaiseEnabled", true);
        host.tick();
        assertTrue(DalvoVoClientConfig.weightInputLengthRaiseEnabled);

        // The reload also re-read config.json on the server, where the edited 9 replaced the
        // earlier value.
        assertEquals(9, DalvoVoConfig.bringTargetKiSenseLevel);
        // containsAll checks that each player, op or not, got all three sync packets, without
        // fixing their order or ruling out other packets.
        for (String player : List.of("Admin", "Other")) {
            List<String> packets = Received.of(player, "packet");
            assertTrue(packets.containsAll(List.of("SyncConfigS2C on dalvovo:main", "SyncCompatConfigS2C on dalvovo:main",
                    "ReloadClientConfigS2C on dalvovo:main")), player + " got " + packets);
        }

        // A sender below op level 2, whom dispatch refuses, reloads and syncs nothing.
        edit("config.json", "bringTargetKiSenseLevel", 7);
        Transcript.clear();
        host.runCommand(other, "/dmzreload");
        // Still 9, not the 7 now in the file, so the refused command re-read nothing.
        assertEquals(9, DalvoVoConfig.bringTargetKiSenseLevel);
        assertEquals(List.of(), Received.of("Other", "packet"));
        DalvoVoConfig.setNumericAndSave("bringTargetKiSenseLevel", level);
    }

    @Test
    void dmzrConfigOpensTheMenuForOpsOnly() {
        host.startServer();
        host.login("Admin", true, 4);
        ServerPlayer plain = host.login("Plain", false, 0);
        Transcript.clear();

        // The op-level-0 player gets a result of 0, the generic unknown-command failure and no
        // packet at all, so the menu never opens for them.
        assertEquals(0, host.runCommand(plain, "/dmzr config"));
        assertEquals(List.of("Unknown or incomplete command"), Received.of("Plain", "failure"));
        assertEquals(List.of(), Received.of("Plain", "packet"));

        // Typed from the client. After one tick ConfigMenuScreen must be open, and a second tick
        // gives lastFrame a frame drawn by that screen.
        host.typeInChat("/dmzr config");
        host.tick();
        assertInstanceOf(ConfigMenuScreen.class, client.f_91080_);
        host.tick();
        List<String> texts = client.lastFrame().texts();
        assertTrue(texts.containsAll(List.of("Toggles", "Tuning", "Close")), texts.toString());
        // The command's menu offers Toggles and Tuning only and leaves the Compat page out.
        assertFalse(texts.contains("Compat"));
    }

    @Test
    void menuEditsSaveLocallyAndReachTheServer() throws IOException {
        host.startServer();
        host.login("Admin", true, 4);
        host.login("Other", false);
        // Opened directly with all three page flags OR-ed together, so unlike the command's menu
        // this one has a Compat tab.
        client.m_91152_(new ConfigMenuScreen(ConfigMenuPage.TOGGLES | ConfigMenuPage.TUNING | ConfigMenuPage.COMPAT));
        // The three values the menu edits, saved so that finally can restore them whether or not
        // an assertion fails.
        boolean fallback = DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback;
        int level = DalvoVoConfig.bringTargetKiSenseLevel;
        String compat = DMZCompatConfig.getState("kiClash");
        try {
            editThroughTheMenu(fallback);

            // The menu's packets from a player below op level 2 change nothing on the server.
            host.login("Plain", true, 0);
            boolean toggle = DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback;
            String state = DMZCompatConfig.getState("kiClash");
            // Each packet asks for a change away from the current value: the toggle flipped, the
            // level set to 1 and kiClash switched to its other state.
            NetworkHandler.CHANNEL.sendToServer(new SetFeatureToggleC2S("enableSagaQuestPreviewBPFallback", !toggle));
            NetworkHandler.CHANNEL.sendToServer(new SetTuningFieldC2S("bringTargetKiSenseLevel", 1.0F));
            NetworkHandler.CHANNEL.sendToServer(new SetCompatFieldC2S("kiClash", state.equals("dmzr") ? "overhaul" : "dmzr"));
            host.tick();
            assertEquals(toggle, DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback);
            // Still 100, the value editThroughTheMenu left behind, so the tuning packet was
            // refused as well.
            assertEquals(100, read("config.json").get("bringTargetKiSenseLevel").getAsInt());
            assertEquals(state, DMZCompatConfig.getState("kiClash"));
        } finally {
            DalvoVoFeatureToggles.setAndSave("enableSagaQuestPreviewBPFallback", fallback);
            DalvoVoConfig.setNumericAndSave("bringTargetKiSenseLevel", level);
            DMZCompatConfig.setAndSave("kiClash", compat);
        }
    }

    /**
     * Works through Toggles, Tuning and Compat in turn on the menu already open on the client.
     * Each edit is checked in its JSON file right after the click, before any tick, and in the
     * server's state or Other's packets after a tick.
     */
    private void editThroughTheMenu(boolean fallback) throws IOException {
        Transcript.clear();

        // The first SwitchButton on the page is taken to be the BP fallback switch. Its click
        // writes the flipped value to feature_toggles.json at once.
        Screens.click(Screens.widgets(SwitchButton.class).get(0));
        assertEquals(!fallback, read("feature_toggles.json").get("enableSagaQuestPreviewBPFallback").getAsBoolean());
        host.tick();
        assertTrue(Received.of("Other", "packet").contains("SyncConfigS2C on dalvovo:main"), "the server broadcast");
        // The sound is named after the new state: with fallback true the switch turns off, so
        // Admin hears dragonminez:switch_off.
        assertEquals(List.of("dragonminez:switch_" + (fallback ? "off" : "on")), Received.of("Admin", "sound"));

        Screens.click(Screens.withMessage("Tuning"));
        // Set to 99, so the first increase takes the field to 100 and the second must leave it
        // there.
        DalvoVoConfig.setNumericAndSave("bringTargetKiSenseLevel", 99);
        Transcript.clear();
        // The test uses the second CustomTextureButton on the Tuning page as the increase button.
        CustomTextureButton increase = Screens.widgets(CustomTextureButton.class).get(1);
        Screens.click(increase);
        assertEquals(100, read("config.json").get("bringTargetKiSenseLevel").getAsInt());
        Screens.click(Screens.widgets(CustomTextureButton.class).get(1));
        assertEquals(100, DalvoVoConfig.bringTargetKiSenseLevel, "clamped to the field's maximum");
        host.tick();
        assertEquals(100, DalvoVoConfig.bringTargetKiSenseLevel);
        assertTrue(Received.of("Other", "packet").contains("SyncConfigS2C on dalvovo:main"));

        Screens.click(Screens.withMessage("Compat"));
        String before = DMZCompatConfig.getState("kiClash");
        Transcript.clear();
        // Picks the button for the state kiClash is not in. From dmzr the test clicks This mod and
        // expects overhaul; from any other state it clicks Overhaul and expects dmzr.
        Screens.click(Screens.widgets(net.minecraft.client.gui.components.Button.class).stream()
                .filter(button -> button.m_6035_().getString().equals(before.equals("dmzr") ? "This mod" : "Overhaul"))
                .findFirst().orElseThrow());
        String after = before.equals("dmzr") ? "overhaul" : "dmzr";
        assertEquals(after, read("compat_config.json").get("kiClash").getAsString());
        host.tick();
        assertEquals(after, DMZCompatConfig.getState("kiClash"));
        assertTrue(Received.of("Other", "packet").contains("SyncCompatConfigS2C on dalvovo:main"));
    }

    /**
     * Relies on client_intro.json not yet recording the intro as seen. The first tick after start
     * swaps TitleScreen for ConfigMenuScreen on the toggles page and stores the flag.
     */
    @Test
    void titleScreenShowsTheTogglesIntroOnce() throws IOException {
        host.startServer();
        assertInstanceOf(TitleScreen.class, client.f_91080_);
        host.tick();

        assertInstanceOf(ConfigMenuScreen.class, client.f_91080_);
        host.tick();
        assertTrue(client.lastFrame().texts().contains("Saga quest preview BP fallback"), "the toggles page");
        assertTrue(read("client_intro.json").get("hasSeenTogglesIntro").getAsBoolean());

        // A new TitleScreen, opened after the flag is stored, stays on screen through a tick, so
        // the intro is shown only once.
        client.m_91152_(new TitleScreen());
        host.tick();
        assertInstanceOf(TitleScreen.class, client.f_91080_);
    }

    @Test
    void defuseEndsTheFusionFromEitherHalfAndRefusesWithItsReason() {
        host.startServer();
        ServerPlayer leader = host.login("Leader", true);
        ServerPlayer partner = host.login("Partner", false);
        status(leader).setFusion(true, partner.m_20148_(), "METAMORAN");
        status(partner).setFusion(false, leader.m_20148_(), "METAMORAN");
        Transcript.clear();

        // Run by the partner rather than the leader: either half ends the fusion for both, and
        // each half gets its own chat line.
        assertEquals(1, host.runCommand(partner, "dmzr defuse"));
        assertFalse(status(leader).isFused());
        assertFalse(status(partner).isFused());
        assertEquals(List.of("Fusion ended early."), Received.of("Leader", "chat"));
        assertEquals(List.of("Your fusion was ended early."), Received.of("Partner", "chat"));
        // A METAMORAN fusion ends without the Pothala flag; the POTHALA fusion below sets it on
        // both halves.
        assertFalse(status(leader).isPothalaBroken());

        status(leader).setFusion(true, partner.m_20148_(), "POTHALA");
        status(partner).setFusion(false, leader.m_20148_(), "POTHALA");
        assertEquals(1, host.runCommand(leader, "dmzr defuse"));
        assertTrue(status(leader).isPothalaBroken() && status(partner).isPothalaBroken());

        Transcript.clear();
        assertEquals(0, host.runCommand(leader, "dmzr defuse"));
        assertEquals(List.of("You are not currently fused."), Received.of("Leader", "failure"));
        // The partner now points at a random UUID that no logged-in player has, which gives the
        // not-online failure.
        status(partner).setFusion(false, java.util.UUID.randomUUID(), "METAMORAN");
        assertEquals(0, host.runCommand(partner, "dmzr defuse"));
        assertEquals(List.of("Your fusion partner is no longer online - cannot defuse."), Received.of("Partner", "failure"));
        assertEquals(0, host.server().getCommands().performPrefixedCommand(host.server().createCommandSourceStack(), "dmzr defuse"));
        assertEquals(List.of("Only a player can use /dmzr defuse."), Received.of(null, "failure"));

        DalvoVoFeatureToggles.dmzfDefuseCommandEnabled = false;
        try {
            assertEquals(0, host.runCommand(partner, "dmzr defuse"));
            // Index 1 because the transcript was last cleared before the leader's refusal, so the
            // partner's not-online failure is still at index 0.
            assertEquals("Unknown or incomplete command", Received.of("Partner", "failure").get(1));
        } finally {
            DalvoVoFeatureToggles.dmzfDefuseCommandEnabled = true;
        }
    }

    @Test
    void perPlayerDataSurvivesDeathAndSaving() {
        host.startServer();
        ServerPlayer player = host.login("Keeper", true);
        // One value goes into each of the three capabilities, so each is checked for surviving the
        // respawn and the later save and load.
        StrikeAttackExtraData extra = new StrikeAttackExtraData();
        extra.setArmorPen(40);
        StrikeExtrasCapability.get(player).ifPresent(data -> data.put("my_strike", extra));
        StrikeUnlockCapability.get(player).ifPresent(data -> data.markUsed("origin_punch"));
        MenuIntroCapability.get(player).ifPresent(data -> data.markTogglesIntroSeen());

        ServerPlayer respawned = host.respawn(player);
        host.tick();
        // The respawned player is a new one on the client too; the strike data reaches it again.
        assertEquals(40, StrikeExtrasCapability.get(client.f_91074_).map(data -> data.get("my_strike").getArmorPen()).orElse(0));
        assertEquals(Set.of("origin_punch"), StrikeUnlockCapability.get(client.f_91074_).map(data -> data.getUsedOrigins()).orElse(Set.of()));
        // The tag filled from the respawned player is kept so the check below can see what it
        // carries under ForgeCaps.
        CompoundTag saved = respawned.m_20240_(new CompoundTag());
        host.logout(respawned);
        ServerPlayer back = host.login("Keeper", false);

        // respawned holds what was carried over on death and back holds what was loaded from the
        // save at login; both must have all three values.
        for (ServerPlayer fresh : List.of(respawned, back)) {
            assertEquals(40, StrikeExtrasCapability.get(fresh).map(data -> data.get("my_strike").getArmorPen()).orElse(0));
            assertEquals(Set.of("origin_punch"), StrikeUnlockCapability.get(fresh).map(data -> data.getUsedOrigins()).orElse(Set.of()));
            assertTrue(MenuIntroCapability.get(fresh).map(data -> data.hasSeenTogglesIntro()).orElse(false));
        }
        // The key matches StrikeExtrasProvider.ID.
        assertTrue(saved.m_128469_("ForgeCaps").m_128441_("dalvovo:strike_extras"));
        // Registered from the mod bus, where Forge posts RegisterCapabilitiesEvent.
        assertTrue(MenuIntroCapability.INSTANCE.isRegistered() && StrikeExtrasCapability.INSTANCE.isRegistered()
                && StrikeUnlockCapability.INSTANCE.isRegistered());
        assertNull(host.server().m_6846_().m_11259_(java.util.UUID.randomUUID()));
    }
}
