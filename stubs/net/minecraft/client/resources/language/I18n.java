// Stand-in for Minecraft's I18n: whether the client language has a key.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {

    private I18n() {
    }

    /** exists */
    public static boolean m_118936_(String key) {
        return Language.get(key) != null;
    }
}
