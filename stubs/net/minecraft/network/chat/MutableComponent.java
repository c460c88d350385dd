// Stand-in for Minecraft's MutableComponent: literal text or a translation key; a missing key reads as the key.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {

    private final String literal;
    private final String key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder();
        if (literal != null) {
            text.append(literal);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
            }
            String pattern = Language.get(key);
            text.append(pattern == null ? key : String.format(pattern, shown));
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
