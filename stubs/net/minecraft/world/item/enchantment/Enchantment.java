// Stand-in for Minecraft's Enchantment: an enchantment type, known by its name.
package net.minecraft.world.item.enchantment;

public class Enchantment {

    private final String name;

    public Enchantment(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
