package com.dalvovo.gui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Reflection helpers for the two Skills-menu mixins, which reach DMZ's SkillsMenuScreen members
 * they cannot shadow (inherited or private ones).
 */
public final class SkillsMenuScreenGuiUtil {

    /** The screen's field that holds the category it shows (a string or an enum constant). */
    private static final String CATEGORY_FIELD = "selectedCategory";

    private SkillsMenuScreenGuiUtil() {}

    /**
     * Whether the Skills menu screen now shows the Strike technique category, read from its
     * selected-category field. Any failure gives false, so the menu behaves as DMZ's own. It reads
     * the field only and never calls getVisibleSkillNames(), whose hook calls this.
     */
    public static boolean isStrikeCategory(Object screen, String callerTag) {
        try {
            Field field = findField(screen, CATEGORY_FIELD);
            Object category = field.get(screen);
            if (category == null) return false;
            String name = category instanceof Enum<?> e ? e.name() : category.toString();
            return name.toLowerCase(Locale.ROOT).startsWith("strike");
        } catch (Exception | LinkageError e) {
            com.dalvovo.DalvoVoExperience.LOGGER.debug("[DalvoVoExperience] {} could not read the Skills menu category: {}",
                    callerTag, e.toString());
            return false;
        }
    }

    /**
     * The method called {@code name} on the target's class or the nearest superclass declaring it,
     * made accessible.
     *
     * @throws NoSuchMethodException when no class in the chain declares it
     */
    public static Method findMethod(Object target, String name) throws NoSuchMethodException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // Bridges and other synthetic copies are skipped, so tr(String, Object...) is the
                // one found.
                if (method.getName().equals(name) && !method.isSynthetic()) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private static Field findField(Object target, String name) throws NoSuchFieldException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // Look in the superclass next.
            }
        }
        throw new NoSuchFieldException(target.getClass().getName() + "." + name);
    }
}
