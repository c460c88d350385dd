// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has met.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {

    private final Advancement advancement;
    private final Set<String> obtained = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    /** isDone: every requirement has one of its criteria met */
    public boolean m_8193_() {
        String[][] requirements = advancement.getRequirements();
        if (requirements.length == 0) {
            return false;
        }
        for (String[] requirement : requirements) {
            boolean met = false;
            for (String criterion : requirement) {
                met |= obtained.contains(criterion);
            }
            if (!met) {
                return false;
            }
        }
        return true;
    }

    /** Meets the criterion; false when the advancement has no such criterion or it was met already. */
    public boolean grant(String criterion) {
        return advancement.getCriteria().contains(criterion) && obtained.add(criterion);
    }

}
