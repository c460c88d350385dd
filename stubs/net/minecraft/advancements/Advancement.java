// Stand-in for Minecraft's Advancement: an id and its criteria, grouped into requirements (each requirement is
// met by any one of its criteria; the advancement is done when every requirement is met).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class Advancement {

    private final ResourceLocation id;
    private final List<String> criteria;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, List<String> criteria, String[][] requirements) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
        this.requirements = requirements;
    }

    /** One requirement per criterion: every criterion must be met. */
    public Advancement(ResourceLocation id, List<String> criteria) {
        this(id, criteria, everyCriterion(criteria));
    }

    private static String[][] everyCriterion(List<String> criteria) {
        List<String[]> requirements = new ArrayList<>();
        for (String criterion : criteria) {
            requirements.add(new String[]{criterion});
        }
        return requirements.toArray(new String[0][]);
    }

    public ResourceLocation getId() {
        return id;
    }

    public List<String> getCriteria() {
        return criteria;
    }

    public String[][] getRequirements() {
        return requirements;
    }

    @Override
    public String toString() {
        return "Advancement{" + id + "}";
    }
}
