// Stand-in for DMZ's FormConfig: only what this mod calls.
package com.dragonminez.common.config;

import java.util.HashMap;
import java.util.Map;

/** The configured transformation forms, by group and form name. */
public class FormConfig {

    private static final Map<String, Map<String, FormData>> FORMS = new HashMap<>();

    private FormConfig() {
    }

    public static void putForm(String group, String form, FormData data) {
        FORMS.computeIfAbsent(group, g -> new HashMap<>()).put(form, data);
    }

    /** Null when the group or form is not configured. */
    public static FormData getForm(String group, String form) {
        Map<String, FormData> forms = FORMS.get(group);
        return forms != null ? forms.get(form) : null;
    }

    /** One form's settings; any value may be missing (null). */
    public static class FormData {

        private Double healthDrain;
        private Double maxMastery;
        private Double maxCostMultiplier;

        public FormData() {
        }

        public Double getHealthDrain() {
            return this.healthDrain;
        }

        public void setHealthDrain(Double healthDrain) {
            this.healthDrain = healthDrain;
        }

        public Double getMaxMastery() {
            return this.maxMastery;
        }

        public void setMaxMastery(Double maxMastery) {
            this.maxMastery = maxMastery;
        }

        public Double getMaxCostMultiplier() {
            return this.maxCostMultiplier;
        }

        public void setMaxCostMultiplier(Double maxCostMultiplier) {
            this.maxCostMultiplier = maxCostMultiplier;
        }
    }
}
