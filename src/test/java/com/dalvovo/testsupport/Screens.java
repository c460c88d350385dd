/*
 * Finds widgets on the client's open screen and clicks them at their drawn centre, passing the
 * click through the screen itself so it is routed as a real one would be. widgets filters the
 * screen's children by type, withMessage returns the first widget whose message text matches
 * exactly, and click fails the test when the screen reports the click reached nothing.
 */
package com.dalvovo.testsupport;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

/** Finds the widgets of the open screen and clicks them where they are drawn, as the player's mouse would. */
public final class Screens {

    private Screens() {
    }

    public static <T extends AbstractWidget> List<T> widgets(Class<T> type) {
        List<T> found = new ArrayList<>();
        // With no screen open the screen field is null and this loop throws before any filtering.
        for (GuiEventListener child : Minecraft.m_91087_().f_91080_.m_6702_()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
        }
        return found;
    }

    public static AbstractWidget withMessage(String message) {
        for (AbstractWidget widget : widgets(AbstractWidget.class)) {
            if (widget.m_6035_().getString().equals(message)) {
                return widget;
            }
        }
        throw new AssertionError("No widget \"" + message + "\" on " + Minecraft.m_91087_().f_91080_);
    }

    public static void click(AbstractWidget widget) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        // Aims at the middle of the widget, so one at x 10 with width 50 is clicked at 35.0; the
        // 2.0 keeps half pixels.
        double x = widget.m_252754_() + widget.m_5711_() / 2.0;
        double y = widget.m_252907_() + widget.m_93694_() / 2.0;
        if (!screen.m_6375_(x, y, 0)) {
            throw new AssertionError("The click on " + widget.m_6035_().getString() + " reached nothing");
        }
    }
}
