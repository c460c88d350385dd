// Stand-in for Minecraft's client (Minecraft): the local player and its level, the open screen, the options (keys),
// and a tick loop that runs queued work, ticks the screen and renders it into a GuiGraphics kept as the last frame; it
// renders the local player's first-person arm and a player's GeckoLib model into a Drawing on request.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import host.Drawing;
import host.PlayerModelRenderer;
import host.Transcript;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {

    /** The GUI-scaled size of the window. */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 320;
    /** The packed light of a fully lit spot. */
    private static final int FULL_BRIGHT = 15728880;

    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private GuiGraphics lastFrame;
    private PlayerModelRenderer playerRenderer;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** getConnection: the local player's, present while the client is in a world */
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    /** getOverlay: the loading overlay, never shown by the host */
    public Object m_91265_() {
        return null;
    }

    /** setScreen: the new screen is sized to the window and initialised */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) {
            Transcript.record(f_91074_, "screen", screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\"");
            screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** Queues work for the start of the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** What the open screen drew on the last tick, or null when none was open. */
    public GuiGraphics lastFrame() {
        return lastFrame;
    }

    /**
     * Renders the local player's bare arm in first person, as the hand renderer does: Forge's RenderArmEvent first
     * (canceled: the arm is not drawn), then the arm in the player's skin. Returns what was drawn.
     */
    public List<Drawing.Drawn> renderFirstPersonArm(HumanoidArm arm) {
        Drawing drawing = new Drawing();
        PoseStack pose = new PoseStack();
        if (!MinecraftForge.EVENT_BUS.post(new RenderArmEvent(pose, drawing, FULL_BRIGHT, f_91074_, arm))) {
            drawing.m_6299_(RenderType.m_110458_(PlayerModelRenderer.SKIN))
                    .shape(arm == HumanoidArm.RIGHT ? "right_arm" : "left_arm", List.of());
        }
        return drawing.drawn();
    }

    /**
     * Renders the local player (as in third person) through DMZ's GeckoLib player renderer, made on first use
     * (GeckoLib's CompileRenderLayers is posted then). Returns what was drawn.
     */
    public List<Drawing.Drawn> renderPlayerModel(LocalPlayer player) {
        if (playerRenderer == null) {
            playerRenderer = new PlayerModelRenderer();
        }
        Drawing drawing = new Drawing();
        playerRenderer.render(player, 0.0F, new PoseStack(), drawing, FULL_BRIGHT);
        return drawing.drawn();
    }

    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        lastFrame = null;
        if (f_91080_ != null) {
            lastFrame = new GuiGraphics();
            f_91080_.m_88315_(lastFrame, -1, -1, 0.0F);
        }
    }
}
