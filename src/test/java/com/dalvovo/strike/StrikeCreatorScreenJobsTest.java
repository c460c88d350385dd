/*
 * Drives the strike creator end to end through a running host and client: it clicks and types into
 * real screens, sends the creation packet, and reads back the rendered text, the messages each
 * player received and the synced player data. The first test walks the Skills menu to the creator
 * and back. The second designs a strike on the screen, then checks its TP price, storage, client
 * sync and the server's rejections. The third runs a created strike and watches its aura and
 * outline colours on the client appear and then clear. The host and client are shared singletons,
 * so each test starts its own server and logs in its own player.
 */
package com.dalvovo.strike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvovo.gui.StrikeSkillCreatorScreen;
import com.dalvovo.network.NetworkHandler;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.creator.StrikeExtrasData;
import com.dalvovo.strike.handler.CreatedStrikeRuntimeManager;
import com.dalvovo.strike.network.CreateStrikeAttackC2S;
import com.dalvovo.strike.registry.StrikeCategory;
import com.dalvovo.strike.registry.StrikeComponentDescriptor;
import com.dalvovo.strike.registry.StrikeComponentRegistry;
import com.dalvovo.strike.registry.StrikeUnlockTracker;
import com.dalvovo.testsupport.Received;
import com.dalvovo.testsupport.Screens;
import com.dragonminez.client.gui.buttons.CustomTextureButton;
import com.dragonminez.client.gui.buttons.SwitchButton;
import com.dragonminez.client.gui.character.SkillsMenuScreen;
import com.dragonminez.client.model.DMZPlayerModel;
import com.dragonminez.client.render.shader.TransformationPostShaderManager;
import com.dragonminez.client.render.shader.TransformationPostShaderManager.ResolvedShaderConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import host.Host;
import host.Transcript;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** J39, J40, J43: the Skills menu entry points, designing a strike on the creator screen, the cosmetics on the client. */
class StrikeCreatorScreenJobsTest {

    /** Where the creator screen's widgets sit: its 345 x 273 panel is centred in the 480 x 320 window. */
    private static final int SLOT_RIGHT_ARROWS_X = 67 + 274;
    /**
     * Unlike the other positions, this x is absolute rather than offset from the panel's left
     * edge.
     */
    private static final int PAGE_LEFT_ARROW_X = 110;
    /**
     * The offsets 67 and 23 are the panel's left and top edges: (480 - 345) / 2 and (320 - 273) /
     * 2, rounded down.
     */
    private static final int DAMAGE_RIGHT_ARROW_X = 67 + 150;
    private static final int BORDER_SWATCH_Y = 23 + 44;

    /**
     * Both are process-wide singletons, so screens and players carry over between calls within a
     * test.
     */
    private final Host host = Host.get();
    private final Minecraft client = Minecraft.m_91087_();

    /**
     * A player without the capability gives null here, so the chained calls in the tests would
     * throw NullPointerException rather than fail an assertion.
     */
    private static StatsData stats(Entity player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
    }

    private static StrikeExtrasData extras(Entity player) {
        return StrikeExtrasCapability.get(player).orElse(null);
    }

    /**
     * Builds a strike from only an id and a name, with the rest filled by config defaults; it
     * stands for a strike that was not made in the creator, so it has no extras entry unless a
     * test adds one.
     */
    private static StrikeAttackData strike(String id, String name) {
        StrikeAttackData strike = new StrikeAttackData();
        strike.setId(id);
        strike.setName(name);
        strike.applyConfigDefaults();
        return strike;
    }

    private List<String> frame() {
        host.tick();
        return client.lastFrame().texts();
    }

    /** A click on the widget and the mouse let go, as the player's mouse does. */
    private void press(AbstractWidget widget) {
        Screens.click(widget);
        // The release is sent at the widget's own top-left corner with button 0, matching the
        // click that Screens.click made.
        client.f_91080_.m_6348_(widget.m_252754_(), widget.m_252907_(), 0);
    }

    private void press(String message) {
        press(Screens.withMessage(message));
    }

    /**
     * A negative x turns off the column filter. Sorting by y makes get(0) the topmost widget, so
     * in the slot-arrow column get(1) is the second slot's arrow.
     */
    private static <T extends AbstractWidget> List<T> shown(Class<T> type, int x) {
        return Screens.widgets(type).stream().filter(w -> w.f_93624_ && (x < 0 || w.m_252754_() == x))
                .sorted(Comparator.comparingInt(AbstractWidget::m_252907_)).toList();
    }

    private void type(EditBox field, String text) {
        press(field);
        // This loop runs once for each character the field already holds (three times for "abc")
        // before any new text is entered; the second loop then feeds the text one char at a time.
        for (int i = field.m_94155_().length(); i > 0; i--) {
            client.f_91080_.m_7933_(259, 0, 0);
        }
        for (char c : text.toCharArray()) {
            client.f_91080_.m_5534_(c, 0);
        }
    }

    @Test
    void skillsMenuStrikeCategoryOffersCreateAndEditButtonsOpeningTheCreator() {
        host.startServer();
        host.login("Menu", true);
        host.tick();
        LocalPlayer local = client.f_91074_;
        stats(local).getTechniques().unlockTechnique(strike("menu_flash", "Flash"));
        stats(local).getTechniques().unlockTechnique(strike("menu_punch", "Punch"));
        extras(local).put("menu_flash", new StrikeAttackExtraData());
        SkillsMenuScreen menu = new SkillsMenuScreen();
        client.m_91152_(menu);

        // The menu opens on the Ki tab, where the new-skill panel must keep its own button and not
        // offer the strike creator.
        press("+ New Skill");
        List<String> ki = frame();
        assertTrue(ki.contains("Create Skill") && !ki.contains("Create Strike"), "Ki attacks keep DMZ's button: " + ki);

        press("Strikes");
        assertEquals(List.of("Skills", "Ki Attacks", "Strikes", "+ New Skill", "Flash", "Punch"), frame());
        press("+ New Skill");
        List<String> create = frame();
        assertTrue(create.contains("Create Strike") && !create.contains("Create Skill"), create.toString());
        press("Create Strike");
        assertInstanceOf(StrikeSkillCreatorScreen.class, client.f_91080_);
        assertTrue(frame().contains("Category: Meteor"));
        // After this key event the screen must be the very menu object the creator was opened
        // from, not a new one.
        client.f_91080_.m_7933_(256, 0, 0);
        assertSame(menu, client.f_91080_);

        press("Punch");
        assertFalse(frame().contains("Edit Strike"), "a strike not made in the creator has no edit button");
        press("Flash");
        assertTrue(frame().contains("Edit Strike"));
        press("Bind");
        assertFalse(frame().contains("Edit Strike"), "not while binding");
        press("Cancel");
        press("Edit Strike");
        assertInstanceOf(StrikeSkillCreatorScreen.class, client.f_91080_);
        assertTrue(frame().contains("Update Strike"));
    }

    /**
     * Sends one fixed design that differs only in name and move list, with damage 1.0 and the
     * METEOR category, then ticks so the server handles it.
     */
    private void send(String name, String... snippets) {
        NetworkHandler.CHANNEL.sendToServer(new CreateStrikeAttackC2S(name, 1.0F, 0, 0, 0, 0, false, false, false,
                "NONE", "STR", 5, 1, "METEOR", List.of(snippets), "NONE", "", false, ""));
        host.tick();
    }

    @Test
    void strikeDesignedOnTheScreenIsValidatedChargedStoredAndSynced() {
        host.startServer();
        ServerPlayer maker = host.login("Maker", true);
        host.tick();
        stats(maker).getResources().setTrainingPoints(5000);
        StrikeUnlockTracker.markUsed(maker, "meteor");
        host.tick();
        SkillsMenuScreen menu = new SkillsMenuScreen();
        client.m_91152_(new StrikeSkillCreatorScreen(menu));

        // The first press on the top slot's arrow turns the empty slot into its first move; the
        // next press steps it to hit 2.
        press(shown(CustomTextureButton.class, SLOT_RIGHT_ARROWS_X).get(0));
        assertTrue(frame().contains("Move 1: Meteor hit 1"), "an empty first slot steps to its first move");
        press(shown(CustomTextureButton.class, SLOT_RIGHT_ARROWS_X).get(0));
        // Four steps on the second slot bring it to the Meteor Finisher, while the third slot
        // stays n/a.
        for (int i = 0; i < 4; i++) {
            press(shown(CustomTextureButton.class, SLOT_RIGHT_ARROWS_X).get(1));
        }
        List<String> moves = frame();
        assertTrue(moves.containsAll(List.of("Move 1: Meteor hit 2", "Move 2: Meteor Finisher", "Move 3: n/a")),
                moves.toString());

        press(shown(CustomTextureButton.class, PAGE_LEFT_ARROW_X).get(0));
        type(shown(EditBox.class, -1).get(0), "Comet");
        press(shown(CustomTextureButton.class, DAMAGE_RIGHT_ARROW_X).get(0));
        press(shown(CustomTextureButton.class, -1).stream().filter(b -> b.m_252907_() == BORDER_SWATCH_Y)
                .findFirst().orElseThrow());
        type(shown(EditBox.class, -1).get(1), "ff8800");
        press(shown(SwitchButton.class, -1).get(1));
        assertTrue(frame().contains("gui.dragonminez.technique.damage: 105%"));
        // Clearing here keeps earlier packets and messages out of the Received checks below.
        Transcript.clear();
        press("Create Strike");
        // The creator returns to the menu as soon as it sends, before any reply; the extra tick
        // lets the server's answer reach the client.
        assertSame(menu, client.f_91080_);
        host.tick();

        assertEquals(List.of("Strike Comet created"), Received.of("Maker", "action bar"));
        assertTrue(Received.of("Maker", "packet").containsAll(List.of("SyncStrikeExtrasS2C on dalvovo:main",
                "ProgressionSyncS2C on dragonminez:main")));
        // 1600 x 0.55 = 880, then 880 / 1.5 is about 586.7, plus 80 gives 666.7, and times 1.25
        // gives 833.3, so 833 TP is charged.
        assertEquals(5000 - 833, stats(maker).getResources().getTrainingPoints(), "(80 + 1600 x 0.55 / 1.5) x 1.25");
        LocalPlayer local = client.f_91074_;
        // The stored id is the lowercased player name and strike name joined by an underscore.
        StrikeAttackData made = (StrikeAttackData) stats(local).getTechniques().getUnlockedTechniques().get("maker_comet");
        assertEquals("Comet", made.getName());
        assertEquals(1.05F, made.getDamageMultiplier(), 1e-6);
        // The strike's own animation is the first move of the list, while the full list lives in
        // the extras.
        assertEquals("skp.meteor_hit2", made.getAnimationId());
        // The client's TP matches the server's, so the progression sync carried the charge.
        assertEquals(5000 - 833, stats(local).getResources().getTrainingPoints());
        StrikeAttackExtraData extra = extras(local).get("maker_comet");
        assertEquals(List.of("skp.meteor_hit2", "skp.meteor_finisher"), extra.getSnippetAnimationIds());
        assertEquals(StrikeCategory.METEOR, extra.getCategory());
        assertEquals(0xFF8800, extra.getColorExterior());
        assertTrue(extra.isAuraBorderEnabled() && !extra.isAuraCoreEnabled());

        Transcript.clear();
        // Each request fails for a different reason, in order: a duplicate name, too little TP, a
        // move not yet unlocked, and a last move that is not a finisher.
        send("Comet", "skp.meteor_finisher");
        stats(maker).getResources().setTrainingPoints(100);
        send("Nova", "skp.meteor_finisher");
        stats(maker).getResources().setTrainingPoints(5000);
        send("Nova", "skp.wolf_fang_finisher");
        send("Nova", "skp.meteor_hit1");
        assertEquals(List.of("You already have a skill with that name", "Not enough TP to create this strike",
                "Use that technique first to unlock its moves", "The last move must be a finisher"),
                Received.of("Maker", "action bar"));
        // TP is reset to 5000 before the last two requests, so an unchanged 5000 shows that
        // neither of them charged.
        assertEquals(5000, stats(maker).getResources().getTrainingPoints());
        assertFalse(stats(maker).getTechniques().getUnlockedTechniques().containsKey("maker_nova"));

        // A NaN damage is stored and priced at the category's minimum 0.8: (80 + 1600 x 0.2) x 1.25.
        NetworkHandler.CHANNEL.sendToServer(new CreateStrikeAttackC2S("Nova", Float.NaN, 0, 0, 0, 0, false, false, false,
                "NONE", "STR", 5, 1, "METEOR", List.of("skp.meteor_finisher"), "NONE", "", false, ""));
        host.tick();
        StrikeAttackData nova = (StrikeAttackData) stats(maker).getTechniques().getUnlockedTechniques().get("maker_nova");
        assertEquals(0.8F, nova.getDamageMultiplier(), 1e-6);
        // 80 + 320 = 400, times 1.25 gives 500.
        assertEquals(5000 - 500, stats(maker).getResources().getTrainingPoints());
    }

    /**
     * Keeps only the draw records for aura layers, in the order the player model drew them.
     */
    private List<String> auraDrawn(LocalPlayer local) {
        return client.renderPlayerModel(local).stream().map(d -> d.what()).filter(w -> w.startsWith("aura")).toList();
    }

    @Test
    void runningCreatedStrikeTintsAuraAndOutlineOnTheClient() {
        host.startServer();
        ServerPlayer glow = host.login("Glow", true);
        host.tick();
        stats(glow).getTechniques().unlockTechnique(strike("glow_nova", "Nova"));
        stats(glow).getTechniques().setSelectedTechnique("glow_nova");
        StrikeAttackExtraData extra = new StrikeAttackExtraData();
        extra.setSnippetAnimationIds(List.of("skp.meteor_finisher"));
        extra.setColorInterior(0x112233);
        extra.setColorExterior(0x00FF00);
        extra.setColorOutline(0xFF0000);
        extra.setAuraCoreEnabled(true);
        extra.setAuraBorderEnabled(true);
        extra.setOutlineEnabled(true);
        extras(glow).put("glow_nova", extra);
        // The mob stands 3 blocks along z so requestStrike has a target id to aim at.
        Mob target = new Mob(host.server().m_129783_());
        host.server().m_129783_().addEntity(target);
        target.m_6034_(0.0, 0.0, 3.0);
        LocalPlayer local = client.f_91074_;
        // The flag is static and shared, so it is saved here and restored in the finally block
        // whatever the assertions do.
        Boolean outlines = TransformationPostShaderManager.outlinesEnabled;
        try {
            assertEquals(List.of(), auraDrawn(local));
            TransformationPostShaderManager.outlinesEnabled = false;
            StrikeAttackHandler.requestStrike(glow, target.m_19879_());
            host.tick();
            // The interior colour tints the default aura layer and the exterior colour tints the
            // kakarot layer.
            assertEquals(List.of("aura default #112233", "aura kakarot #00FF00"), auraDrawn(local));
            TransformationPostShaderManager.updateTrackedPlayers(client);
            assertEquals(new ResolvedShaderConfig("#FF0000", "#FF0000", 1.5),
                    TransformationPostShaderManager.getTrackedConfig(local.m_20148_()));

            // After 16 ticks the windup is over and the runtime manager is tracking the sequence;
            // 20 more ticks end it.
            host.tick(16);
            assertTrue(CreatedStrikeRuntimeManager.isTracking(glow.m_20148_()), "past the windup, the sequence runs");
            assertEquals(List.of("aura default #112233", "aura kakarot #00FF00"), auraDrawn(local));
            host.tick(20);
            assertFalse(CreatedStrikeRuntimeManager.isTracking(glow.m_20148_()));
            assertEquals(List.of(), auraDrawn(local), "the strike is over");
            TransformationPostShaderManager.updateTrackedPlayers(client);
            // Once the strike is over, the player is no longer tracked, so no outline config is
            // left behind.
            assertNull(TransformationPostShaderManager.getTrackedConfig(local.m_20148_()));
        } finally {
            TransformationPostShaderManager.outlinesEnabled = outlines;
        }

        DMZPlayerModel<LocalPlayer> model = new DMZPlayerModel<>();
        ResourceLocation snippets = new ResourceLocation("dalvovo", "animations/entity/strike_snippets.animation.json");
        // The snippets file must be among the model's fallback animation files, and every registry
        // entry whose id starts with skp. must resolve to that same file.
        assertTrue(List.of(model.getAnimationResourceFallbacks(local)).contains(snippets));
        for (StrikeComponentDescriptor snippet : StrikeComponentRegistry.ENTRIES) {
            if (snippet.getAnimationId().startsWith("skp.")) {
                assertEquals(snippets, model.findAnimationFile(local, snippet.getAnimationId()), snippet.getAnimationId());
            }
        }
    }
}
