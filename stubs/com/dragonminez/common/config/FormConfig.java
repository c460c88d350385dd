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
        private OutlineShaderConfig outlineShader;

        public FormData() {
        }

        /** The outline post-shader the form draws around its player; null for none. */
        public OutlineShaderConfig getOutlineShader() {
            return this.outlineShader;
        }

        public void setOutlineShader(OutlineShaderConfig outlineShader) {
            this.outlineShader = outlineShader;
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

        /** A form's outline: whether it is on, its two colours ("#RRGGBB") and its thickness. */
        public static class OutlineShaderConfig {

            private Boolean enabled;
            private String primaryColor;
            private String secondaryColor;
            private Double outlineThickness;

            public OutlineShaderConfig() {
            }

            public Boolean getEnabled() {
                return this.enabled;
            }

            public void setEnabled(Boolean enabled) {
                this.enabled = enabled;
            }

            public String getPrimaryColor() {
                return this.primaryColor;
            }

            public void setPrimaryColor(String primaryColor) {
                this.primaryColor = primaryColor;
            }

            public String getSecondaryColor() {
                return this.secondaryColor;
            }

            public void setSecondaryColor(String secondaryColor) {
                this.secondaryColor = secondaryColor;
            }

            public Double getOutlineThickness() {
                return this.outlineThickness;
            }

            public void setOutlineThickness(Double outlineThickness) {
                this.outlineThickness = outlineThickness;
            }
        }
    }
}
