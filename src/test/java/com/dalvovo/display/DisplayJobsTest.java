/*
 * Checks what the client draws: the stat screen's health drain, the quest enemy preview card, ki
 * sense labels and the length of the weight input. Tests join the world as the client's own
 * player, set toggles, the default locale or a forms file, open a screen or render labels, and
 * compare the captured texts. frame() ticks once before reading the last frame, so a screen opened
 * or a toggle flipped shows up only after that tick. Every global they change (toggles, default
 * Locale, the forms file) is restored in finally.
 */
package com.dalvovo.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvovo.config.DalvoVoClientConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.testsupport.Screens;
import com.dragonminez.client.events.KiSenseEvent;
import com.dragonminez.client.gui.MasterTextScreen;
import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.client.gui.quest.preview.QuestEnemyPreview;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** J21, J23, J24, J25 on the client: the stat screen's drain, the quest preview card, ki sense labels, weight input. */
class DisplayJobsTest {

    private final Host host = Host.get();
    private final Minecraft client = Minecraft.m_91087_();

    private void joinWorld() {
        host.startServer();
        host.login("Viewer", true);
        // The tick after login lets the client pick up the world before any screen is opened.
        host.tick();
    }

    private List<String> frame() {
        // Ticking first makes the returned texts reflect the latest screen and toggle state, not
        // the frame drawn before the change.
        host.tick();
        return client.lastFrame().texts();
    }

    /** A saga boss on the client whose health (and max health) is 2e12 and whose int BP is at its cap. */
    private DBSagasEntity boss() {
        DBSagasEntity boss = new DBSagasEntity(client.f_91073_);
        boss.setAttributeBase(Attributes.f_22276_, 2e12);
        boss.m_21153_(2e12f);
        // 2e12 is beyond int range, so the stored battle power sits at Integer.MAX_VALUE while
        // health carries the full value. The tests check which of the two each display uses.
        boss.setBattlePower(Integer.MAX_VALUE);
        return boss;
    }

    @Test
    void statScreenShowsBaseDrainPlusTheSyncedStackedExtra() throws IOException {
        // The forms file is written before joining the world and deleted in finally. It supplies
        // the per-form stacked drain multipliers of 1.5 and 2.0.
        Path forms = FMLPaths.CONFIGDIR.get().resolve("dragonminez/forms");
        Files.createDirectories(forms);
        Path file = forms.resolve("display_test.json");
        Files.writeString(file, "{\"groupName\": \"display_saiyan\", \"forms\": {"
                + "\"ssj\": {\"_stackedHealthDrainMultiplier\": 1.5}, \"kaioken\": {\"_stackedHealthDrainMultiplier\": 2.0}}}");
        try {
            joinWorld();
            // The base drains are set in code after joining: 2.0 for ssj and 1.0 for kaioken.
            FormConfig.FormData ssj = new FormConfig.FormData();
            ssj.setHealthDrain(2.0);
            FormConfig.putForm("display_saiyan", "ssj", ssj);
            FormConfig.FormData kaioken = new FormConfig.FormData();
            kaioken.setHealthDrain(1.0);
            FormConfig.putForm("display_saiyan", "kaioken", kaioken);
            StatsData data = StatsProvider.get(StatsCapability.INSTANCE, client.f_91074_).orElse(null);
            data.getCharacter().setActiveForm("display_saiyan", "ssj");
            data.getCharacter().setActiveStackForm("display_saiyan", "kaioken");

            // Base 2.0, plus 1.0 x (1.5 - 1) for the base form and 1.0 x (2.0 - 1) for the stack form.
            CharacterStatsScreen screen = new CharacterStatsScreen();
            client.m_91152_(screen);
            // On failure, the message prints every text of the frame.
            assertTrue(frame().contains("Health Drain: 3.5%/s"), client.lastFrame().texts().toString());
            // The hexagon layout must show the same 3.5%/s as the default layout.
            screen.setHexagonLayout(true);
            assertTrue(frame().contains("Health Drain: 3.5%/s"), client.lastFrame().texts().toString());
        } finally {
            Files.deleteIfExists(file);
        }
    }

    @Test
    void questPreviewCardShowsSagaHealthWithExtendedSuffixes() {
        joinWorld();
        boolean fallback = DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback;
        boolean extended = DalvoVoClientConfig.extendedNumberAbbreviationEnabled;
        Locale locale = Locale.getDefault();
        DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback = true;
        DalvoVoClientConfig.extendedNumberAbbreviationEnabled = true;
        try {
            // Under the German locale the card still prints "34.5T" with a dot, so the suffix
            // format does not follow the default locale.
            Locale.setDefault(Locale.GERMANY);
            client.m_91152_(new QuestEnemyPreview(List.of(new QuestEnemyPreview.Target(boss(), 2e15, 3.45e13, 5e5))));
            // Trace: HP 2e15 becomes 2Qa, STR 3.45e13 becomes 34.5T and DEF 5e5 becomes 500.0K. BP
            // repeats the Target's 2e15, not the entity's 2e12 health.
            assertEquals(List.of("DBSagasEntity", "HP: 2Qa", "STR: 34.5T", "DEF: 500.0K", "BP: 2Qa"), frame());

            DalvoVoClientConfig.extendedNumberAbbreviationEnabled = false;
            // Without the extended suffixes, B is the largest unit: 2e15 / 1e9 gives 2000000.0B
            // and 3.45e13 / 1e9 gives 34500.0B.
            assertEquals(List.of("DBSagasEntity", "HP: 2000000.0B", "STR: 34500.0B", "DEF: 500.0K", "BP: 2000000.0B"),
                    frame());
        } finally {
            DalvoVoClientConfig.extendedNumberAbbreviationEnabled = extended;
            DalvoVoFeatureToggles.enableSagaQuestPreviewBPFallback = fallback;
            Locale.setDefault(locale);
        }
    }

    private static List<String> kiSenseLabels(DBSagasEntity entity) {
        // A fresh GuiGraphics collects the texts of this one render call only, apart from the
        // client's frame.
        GuiGraphics graphics = new GuiGraphics();
        KiSenseEvent.renderLabels(graphics, entity, 0.0F);
        return graphics.texts();
    }

    @Test
    void kiSenseShowsUncappedBPAndAbbreviatesPast1e10() {
        joinWorld();
        DBSagasEntity boss = boss();
        boolean overflowFix = DalvoVoClientConfig.kiSenseBpOverflowFixEnabled;
        boolean extended = DalvoVoClientConfig.extendedNumberAbbreviationEnabled;
        Locale locale = Locale.getDefault();
        DalvoVoClientConfig.kiSenseBpOverflowFixEnabled = true;
        DalvoVoClientConfig.extendedNumberAbbreviationEnabled = true;
        try {
            // Both locales must give the same lowercase "2t", so the abbreviation does not follow
            // the default locale.
            for (Locale each : List.of(Locale.ROOT, Locale.GERMANY)) {
                Locale.setDefault(each);
                assertEquals(List.of("BP: 2t", "2t / 2t"), kiSenseLabels(boss), each.toString());
            }

            DalvoVoClientConfig.kiSenseBpOverflowFixEnabled = false;
            assertEquals("BP: 2147483648", kiSenseLabels(boss).get(0));
            DalvoVoClientConfig.kiSenseBpOverflowFixEnabled = true;

            DalvoVoClientConfig.extendedNumberAbbreviationEnabled = false;
            // Health was set as the float 2e12f, whose nearest float value is 1999999991808. The
            // BP line prints it plainly, and the second line groups it with commas even though the
            // default locale is still German from the loop.
            assertEquals(List.of("BP: 1999999991808", "1,999,999,991,808 / 1,999,999,991,808"), kiSenseLabels(boss));
        } finally {
            DalvoVoClientConfig.kiSenseBpOverflowFixEnabled = overflowFix;
            DalvoVoClientConfig.extendedNumberAbbreviationEnabled = extended;
            Locale.setDefault(locale);
        }
    }

    private List<String> typeWeight(String master) {
        // A new screen is opened for each call, so text typed in an earlier call does not carry
        // over.
        client.m_91152_(new MasterTextScreen(master));
        Screens.click(Screens.widgets(EditBox.class).get(0));
        // Twelve digits are typed, more than either limit, so the returned text shows where the
        // box stops taking characters.
        for (char digit : "123456789012".toCharArray()) {
            client.f_91080_.m_5534_(digit, 0);
        }
        return frame();
    }

    @Test
    void weightInputTakesTenDigits() {
        joinWorld();
        boolean raise = DalvoVoClientConfig.weightInputLengthRaiseEnabled;
        DalvoVoClientConfig.weightInputLengthRaiseEnabled = true;
        try {
            // With the raise on, both masters' boxes keep 10 digits. With it off, the box keeps 6.
            assertEquals(List.of("1234567890"), typeWeight("piccolo"));
            assertEquals(List.of("1234567890"), typeWeight("Weight Trainer"));

            DalvoVoClientConfig.weightInputLengthRaiseEnabled = false;
            assertEquals(List.of("123456"), typeWeight("piccolo"));
        } finally {
            DalvoVoClientConfig.weightInputLengthRaiseEnabled = raise;
        }
    }
}
