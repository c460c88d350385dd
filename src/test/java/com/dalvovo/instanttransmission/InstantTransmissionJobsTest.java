/*
 * Tests Instant Transmission's mode picker in DMZ's movement radial menu and which companions
 * travel with the caster. Before each test setLevels puts fixed unlock levels into the config, and
 * restoreLevels puts the old values back and resets the client's chosen mode. The menu test syncs
 * server skills to the client and reads the nodes through that synced data. Its clicks reach the
 * server as mode packets. travel() re-places every player, sends a mode packet and then a travel
 * packet, and returns the names that arrived with the caster.
 */
package com.dalvovo.instanttransmission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dalvovo.config.DalvoVoClientConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.instanttransmission.network.InstantTransmissionModeC2S;
import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.client.gui.radial.nodes.CategoryNode;
import com.dragonminez.client.gui.radial.nodes.MovementNode;
import com.dragonminez.client.gui.radial.nodes.SkillToggleNode;
import com.dragonminez.common.network.C2S.InstantTransmissionTravelC2S;
import com.dragonminez.common.network.S2C.ProgressionSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import host.Host;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J32-J33: the mode picker in DMZ's movement menu and the companions Instant Transmission brings. */
class InstantTransmissionJobsTest {

    private final Host host = Host.get();
    /**
     * Holds the four unlock levels in the order setLevels reads them, so restoreLevels can write
     * them back.
     */
    private final int[] levels = new int[4];

    private static StatsData stats(Entity player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
    }

    private static void setSkills(ServerPlayer player, int kiSense, int instantTransmission) {
        stats(player).getSkills().setSkillLevel("kisense", kiSense);
        stats(player).getSkills().setSkillLevel("instant_transmission", instantTransmission);
    }

    /** Bring Target at Ki Sense 5 / Instant Transmission 6, Bring Group at 10 / 10. */
    @BeforeEach
    void setLevels() {
        levels[0] = DalvoVoConfig.bringTargetKiSenseLevel;
        levels[1] = DalvoVoConfig.bringTargetInstantTransmissionLevel;
        levels[2] = DalvoVoConfig.bringGroupKiSenseLevel;
        levels[3] = DalvoVoConfig.bringGroupInstantTransmissionLevel;
        DalvoVoConfig.bringTargetKiSenseLevel = 5;
        DalvoVoConfig.bringTargetInstantTransmissionLevel = 6;
        DalvoVoConfig.bringGroupKiSenseLevel = 10;
        DalvoVoConfig.bringGroupInstantTransmissionLevel = 10;
    }

    @AfterEach
    void restoreLevels() {
        DalvoVoConfig.bringTargetKiSenseLevel = levels[0];
        DalvoVoConfig.bringTargetInstantTransmissionLevel = levels[1];
        DalvoVoConfig.bringGroupKiSenseLevel = levels[2];
        DalvoVoConfig.bringGroupInstantTransmissionLevel = levels[3];
        // Resets the mode to 0 so the next test starts from Self Only.
        InstantTransmissionModeC2S.setClientSelectedMode(0);
    }

    @Test
    void movementMenuOffersTheModesItsSkillsUnlockAndAClickReachesTheServer() {
        host.startServer();
        ServerPlayer picker = host.login("Picker", true);
        // Ki Sense 7 with Instant Transmission 6 meets Bring Target (5 / 6) but not Bring Group
        // (10 / 10). That gives availability true, true, false.
        setSkills(picker, 7, 6);
        // The menu reads the client's copy of the stats, so the new skill levels must be synced
        // down and a tick let through before the nodes are built.
        com.dragonminez.common.network.NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> picker),
                new ProgressionSyncS2C(picker));
        host.tick();
        StatsData synced = stats(Minecraft.m_91087_().f_91074_);
        boolean menu = DalvoVoClientConfig.instantTransmissionMenuEnabled;
        DalvoVoClientConfig.instantTransmissionMenuEnabled = true;
        try {
            List<RadialNode> movement = new MovementNode().getChildren(synced);
            // The Instant Transmission category is expected as the last child of the movement
            // menu.
            CategoryNode category = assertInstanceOf(CategoryNode.class, movement.get(movement.size() - 1));
            assertEquals("Instant Transmission", category.getLabel().getString());
            List<RadialNode> modes = category.getChildren(synced);
            assertEquals(List.of("Self Only", "Bring Target", "Bring Group"),
                    modes.stream().map(node -> node.getLabel().getString()).toList());
            assertEquals(List.of(true, true, false), modes.stream().map(node -> node.isAvailable(synced)).toList());

            ((SkillToggleNode) modes.get(2)).toggle(synced);
            host.tick();
            assertEquals(0, InstantTransmissionModeC2S.getMode(picker.m_20148_()), "a locked mode does nothing");
            ((SkillToggleNode) modes.get(1)).toggle(synced);
            host.tick();
            assertEquals(1, InstantTransmissionModeC2S.getMode(picker.m_20148_()));
            assertEquals(List.of(false, true, false),
                    modes.stream().map(node -> ((SkillToggleNode) node).isActive(synced)).toList());

            // With the menu turned off, the movement menu offers only Fly and Sprint.
            DalvoVoClientConfig.instantTransmissionMenuEnabled = false;
            assertEquals(List.of("Fly", "Sprint"), new MovementNode().getChildren(synced).stream()
                    .map(node -> node.getLabel().getString()).toList());
        } finally {
            DalvoVoClientConfig.instantTransmissionMenuEnabled = menu;
        }
    }

    /**
     * Puts everyone back on their spots, has the caster's client choose the mode and travel to the target, and
     * returns who arrived with the caster, each checked to stand where the caster does.
     */
    private String travel(Map<ServerPlayer, double[]> spots, ServerPlayer caster, ServerPlayer target, int mode) {
        ServerLevel overworld = host.server().m_129783_();
        // Everyone is put back at their (x, z) spot at y 0 in the overworld, so each trip starts
        // from the same layout.
        spots.forEach((player, xz) -> player.m_8999_(overworld, xz[0], 0.0, xz[1], 0.0F, 0.0F));
        // The mode goes on the overhaul's channel and the travel on DMZ's. The mode is sent first,
        // and both are handled within the one tick that follows.
        com.dalvovo.network.NetworkHandler.CHANNEL.sendToServer(new InstantTransmissionModeC2S(mode));
        com.dragonminez.common.network.NetworkHandler.INSTANCE.sendToServer(new InstantTransmissionTravelC2S(target.m_20148_()));
        host.tick();
        assertSame(target.m_9236_(), caster.m_9236_());
        assertEquals(target.m_20183_(), caster.m_20183_());
        StringBuilder with = new StringBuilder();
        spots.forEach((player, xz) -> {
            // Only players now in the target's level count as brought along, and each one must
            // stand on the target's block position. Names are joined in map insertion order.
            if (player != caster && player.m_9236_() == target.m_9236_()) {
                assertEquals(target.m_20183_(), player.m_20183_());
                with.append(with.length() == 0 ? "" : ", ").append(player.m_7755_().getString());
            }
        });
        return with.toString();
    }

    @Test
    void travellingBringsTheLookedAtPlayerOrTheGroupByMode() {
        host.startServer();
        ServerPlayer goku = host.login("Goku", true);
        ServerPlayer kaio = host.login("Kaio", false);
        // Kaio is moved into a separate ServerLevel, so a trip to him changes levels and anyone
        // left behind stays out of the returned list.
        kaio.m_8999_(new ServerLevel(host.server()), 1000.5, 0.0, 1000.5, 0.0F, 0.0F);
        // Goku looks along +z: Krillin is 10 blocks ahead, Piccolo straight ahead past the 20-block reach, Yamcha 2
        // blocks beside him and Tien 5 (outside the group's 3).
        Map<ServerPlayer, double[]> spots = new LinkedHashMap<>();
        spots.put(goku, new double[] {0.0, 0.0});
        spots.put(host.login("Krillin", false), new double[] {1.0, 10.0});
        spots.put(host.login("Piccolo", false), new double[] {0.0, 25.0});
        spots.put(host.login("Yamcha", false), new double[] {2.0, 0.0});
        spots.put(host.login("Tien", false), new double[] {-5.0, 0.0});
        // Ki Sense 10 with Instant Transmission 10 meets both modes' levels.
        setSkills(goku, 10, 10);

        // Trace: mode 0 brings nobody. Mode 1 brings Krillin, the one ahead within reach. Mode 2
        // brings Yamcha, the only player within 3 blocks.
        assertEquals("", travel(spots, goku, kaio, 0));
        assertEquals("Krillin", travel(spots, goku, kaio, 1));
        assertEquals("Yamcha", travel(spots, goku, kaio, 2));
        setSkills(goku, 9, 10);
        assertEquals("", travel(spots, goku, kaio, 2), "Ki Sense below the group's level brings nobody");
    }
}
