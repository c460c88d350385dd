/*
 * Holds three ordered tables of help text keyed by field or feature name, plus two helpers that
 * turn a table into output. One helper writes a table as a plain-text readme beside a JSON file.
 * The other builds a JSON object in which each described field is preceded by an
 * underscore-prefixed description entry. The tables are filled in the static initializer, and both
 * helpers only read the map passed to them, so the caller picks TOGGLES, TUNING or COMPAT for each
 * file. A table entry matches a JSON field only when the key strings are exactly equal.
 */
package com.dalvovo.config;

import com.dalvovo.DalvoVoExperience;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared human-readable descriptions for the feature toggles (see {@link DalvoVoFeatureToggles}),
 * the config.json tuning knobs and the compat feature overlaps. They can be inlined into a config's
 * {@code .json} as {@code "_fieldName": "description"} entries via {@link #withDescriptions}, or written
 * to a sibling readme file via {@link #writeReadme}.
 */
public final class ConfigDescriptions {

    /**
     * The class has only static members, so it is never instantiated.
     */
    private ConfigDescriptions() {}

    /** key = {@link DalvoVoFeatureToggles} field name, value = what the feature actually does. */
    public static final Map<String, String> TOGGLES = new LinkedHashMap<>();

    /** key = config.json tuning field name, value = what the knob actually does. */
    public static final Map<String, String> TUNING = new LinkedHashMap<>();

    /** key = compat feature name, value = what overlaps. */
    public static final Map<String, String> COMPAT = new LinkedHashMap<>();

    static {
        // The maps are LinkedHashMaps, so the order of these put calls is the order of entries in
        // the readme and the order in which described fields lead the generated JSON. A repeated
        // key would replace the text but keep its first position.
        TOGGLES.put("enableSagaQuestPreviewBPFallback",
                "Shows a saga boss's Battle Power (in the quest-preview boss browser) based on its real max health, instead of DMZ's own hardcoded/unset value.");
        TOGGLES.put("enableCustomBattlePowerFormula",
                "Replaces the player Battle Power formula entirely with this addon's own, calibrated so player BP stays comparable to saga-boss BP at this pack's stat scale. Also gates the \"legendary_power\" (BP >= 8000) advancement.");
        // This text points to the allowClash* keys in TUNING below. Those keys must match
        // config.json field names exactly, or withDescriptions adds no entry for them.
        TOGGLES.put("kiTypeClashFilterEnabled",
                "Master switch for restricting which ki-attack types are even allowed to enter a beam clash. Off = DMZ's own unfiltered geometry check decides every clash. The actual per-type allow/forbid list lives in config.json's allowClash* fields.");
        // The limit named here, kiClashMaxBoostPercent, is described separately under TUNING.
        TOGGLES.put("kiClashDamageInfluencesBoost",
                "Scales a player's ki-clash press strength (up to config.json's kiClashMaxBoostPercent) based on how their ki attack's damage compares to their opponent's. Never applies to NPC-involved clashes.");
        TOGGLES.put("kiClashUseFixedNpcAccuracy",
                "Forces every NPC's ki-clash accuracy to the flat config.json value (kiClashFixedNpcAccuracy) and caps an NPC's push-strength share at 50%, instead of DMZ's own damage-scaled accuracy curve.");
        TOGGLES.put("kiClashLoserStunEnabled",
                "Stuns and holds the loser of a resolved ki clash in place (no-gravity, so they don't fall) for config.json's kiClashLoserStunTicks.");
        TOGGLES.put("androidKiChargeDisabled",
                "Stops androids from charging ki at the accelerated rate at all; they get a normal passive regen tick instead.");
        TOGGLES.put("strikeClashEnabled",
                "Master switch for the whole Strike Clash minigame (PvP presses and the PvE \"reverse clash\" against a comboing saga NPC). Off = strikes always resolve as plain hits.");
        // The strike-clash toggles mirror the ki-clash ones by name, and their texts refer back to
        // those entries.
        TOGGLES.put("strikeClashLoserStunEnabled",
                "Stuns the loser of a resolved strike clash for config.json's strikeClashLoserStunTicks - the melee equivalent of kiClashLoserStunEnabled.");
        TOGGLES.put("strikeClashDamageInfluencesBoost",
                "Scales a strike-clash press's strength based on each side's strike damage, up to config.json's strikeClashMaxBoostPercent - the melee equivalent of kiClashDamageInfluencesBoost. Off by default: strike clashes are purely timing/press-skill based.");
        TOGGLES.put("ratioPreservingTransformRestoreEnabled",
                "When transforming, keeps each resource (HP/energy/stamina) at its pre-transform PERCENTAGE instead of letting a bigger max hand out free resources.");
        TOGGLES.put("ratioPreservingVitRespecEnabled",
                "When respeccing VIT, keeps the player's HP percentage against the new max instead of force-healing to full.");
        // "The two toggles above" means the two puts just before this one. Since output follows
        // insertion order, moving this entry or inserting one before it makes that wording point
        // at the wrong toggles.
        TOGGLES.put("healthRatioSafetyNetEnabled",
                "A tick-level catch-all that re-derives current HP proportionally any time a player's max HP changes for a reason the two toggles above don't already cover (e.g. detransform).");
        TOGGLES.put("maxPoiseScalesByDefEnabled",
                "Fully rescales max poise by the player's total DEF multiplier, instead of DMZ's own unscaled max poise.");
        TOGGLES.put("blockStaminaCostScalesByDefEnabled",
                "Makes stamina cost to block scale inversely with the player's DEF multiplier (floored at 1x) - tankier forms pay less stamina per block.");
        // This text refers to blockStaminaCostScalesByDefEnabled by name, so renaming that key
        // means updating this text too.
        TOGGLES.put("kiProtectionCostScalesByDefEnabled",
                "Same treatment as blockStaminaCostScalesByDefEnabled, applied to the \"kiprotection\" skill's ki cost instead of block stamina.");
        TOGGLES.put("staminaRegenIgnoresTransformMultiplierEnabled",
                "Excludes VIT's form-transform multiplier from the stamina-regen formula, so only base stats/gear affect regen speed, not which form you're in.");
        TOGGLES.put("poiseDamageUnmitigatedEnabled",
                "Leaves poise damage at its raw value instead of scaling it down by damage mitigation - pairing uncapped DEF-scaled max poise with capped mitigation made guard nearly unbreakable at high DEF, so this keeps poise damage from also being capped on top of that.");
        TOGGLES.put("weightCapRaiseEnabled",
                "Raises the server-side weight cap for Piccolo/weight-service NPCs from DMZ's native 100,000 to effectively unlimited.");
        // This key matches the static field read by DMZFusionCommand's requires predicate.
        TOGGLES.put("dmzfDefuseCommandEnabled",
                "Registers the \"/dmzr defuse\" command (ends the sender's own current fusion early, no OP needed). Off skips registering the command entirely.");
        TOGGLES.put("wristbandEnchantEffectEnabled",
                "Makes an equipped wristband's enchantments apply while fighting bare-handed. Off makes the wristband purely cosmetic - still craftable/equippable/renderable, but grants no combat effect.");

        // TUNING keys are config.json field names. A key missing from the values passed to
        // withDescriptions produces no entry there, but writeReadme still lists it because it
        // writes every map entry.
        TUNING.put("bringTargetKiSenseLevel", "Ki-sense level required to unlock Instant Transmission's \"Bring Target\" companion mode.");
        TUNING.put("bringTargetInstantTransmissionLevel", "Instant Transmission skill level required to unlock \"Bring Target\" mode.");
        TUNING.put("bringGroupKiSenseLevel", "Ki-sense level required to unlock \"Bring Group\" companion mode.");
        TUNING.put("bringGroupInstantTransmissionLevel", "Instant Transmission skill level required to unlock \"Bring Group\" mode.");
        TUNING.put("androidPassiveKiRegenMultiplier", "Multiplier applied to an android's passive (non-charging) ki regen rate.");
        // Eleven allowClash keys follow, one per ki-attack type, and only this first text states
        // the dependency on kiTypeClashFilterEnabled.
        TUNING.put("allowClashSmallBall", "Whether the Small Ball ki-attack type may enter a beam clash at all. Only checked while kiTypeClashFilterEnabled is on.");
        TUNING.put("allowClashMediumBall", "Whether the Medium Ball ki-attack type may enter a beam clash at all.");
        TUNING.put("allowClashGiantBall", "Whether the Giant Ball ki-attack type may enter a beam clash at all.");
        TUNING.put("allowClashWave", "Whether the Wave ki-attack type may enter a beam clash at all.");
        TUNING.put("allowClashLaser", "Whether the Laser ki-attack type may enter a beam clash at all.");
        TUNING.put("allowClashBeam", "Whether the Beam ki-attack type may enter a beam clash at all.");
        TUNING.put("allowClashDisk", "Whether the Disk ki-attack type may enter a beam clash at all.");
        TUNING.put("allowClashExplosion", "Whether the Explosion ki-attack type may enter a beam clash at all.");
        TUNING.put("allowClashShield", "Whether the Shield ki-attack type may enter a beam clash at all.");
        TUNING.put("allowClashBarrage", "Whether the Barrage ki-attack type may enter a beam clash at all.");
        TUNING.put("allowClashArea", "Whether the Area ki-attack type may enter a beam clash at all.");
        // The value is a fraction, so 0.25 would allow a swing of up to 25% either way.
        TUNING.put("kiClashMaxBoostPercent", "Max press-strength swing, either direction, from kiClashDamageInfluencesBoost - e.g. 0.10 = +/-10%.");
        TUNING.put("kiClashFixedNpcAccuracy", "Flat NPC ki-clash accuracy (0.0-1.0) used when kiClashUseFixedNpcAccuracy is on.");
        TUNING.put("kiClashLoserStunTicks", "How many ticks a ki-clash loser is stunned/frozen for, when kiClashLoserStunEnabled is on.");
        TUNING.put("kiClashDurationTicks", "Total duration of a ki clash, in ticks.");
        TUNING.put("strikeClashDurationTicks", "Total duration of a strike clash, in ticks.");
        TUNING.put("strikeClashLoserStunTicks", "How many ticks a strike-clash loser is stunned for, when strikeClashLoserStunEnabled is on.");
        TUNING.put("strikeClashMaxBoostPercent", "Max press-strength swing, either direction, from strikeClashDamageInfluencesBoost.");
        // The stated range of 1 to 12 exists only in this text; nothing in this class checks a
        // value against it.
        TUNING.put("strikePveDifficulty",
                "PvE strike-clash difficulty, mapped directly to required clicks per second. Valid range: 1 to 12.");
        // Five created-attack cost multipliers follow, one per category. By the texts' own rule,
        // 2.0 would double the final ki cost.
        TUNING.put("strikeCreatedCostMultiplierMeteor",
                "Multiplies a created attack's final ki cost when its category is Meteor. 1.0 = no change.");
        TUNING.put("strikeCreatedCostMultiplierDragonMonkey",
                "Multiplies a created attack's final ki cost when its category is Dragon/Monkey. 1.0 = no change.");
        TUNING.put("strikeCreatedCostMultiplierCombo",
                "Multiplies a created attack's final ki cost when its category is Combo. 1.0 = no change.");
        TUNING.put("strikeCreatedCostMultiplierOneHit",
                "Multiplies a created attack's final ki cost when its category is 1-hit. 1.0 = no change.");
        TUNING.put("strikeCreatedCostMultiplierFastOneHit",
                "Multiplies a created attack's final ki cost when its category is Fast-1-hit. 1.0 = no change.");

        // COMPAT keys are feature labels, not config fields, so withDescriptions only emits them
        // for a JSON object that uses the same keys. writeReadme lists them all.
        COMPAT.put("kiClash", "This addon's ki-clash system (kiclash/* package, KiClash*Mixin, KiAttackClashFilterMixin) vs dmzrevamp's own (KiClashConfigured, KiClashTeams, BeamClashManagerConfiguredMixin, BeamClashConfiguredMixin).");
        COMPAT.put("strikeClash", "This addon's strike-clash minigame (StrikeClash/StrikeClashManager/StrikePveReverseClashHelper/StrikeStartDelayManager) vs dmzrevamp's own (StrikeClashConfigured, StrikeClashManager, SagaComboManagerStrikeClashMixin).");
        COMPAT.put("battlePower", "This addon's Battle Power handling (custom BP formula, saga/ki-sense overflow fixes, quest-preview abbreviation) vs dmzrevamp's own (CustomBattlePowerConfig, CustomBattlePowerCalculator, AccurateMobBattlePowerCalculator, and related client mixins).");
        COMPAT.put("androidKiCharge", "This addon's android ki-charge block + passive regen (AndroidKiChargeBlocker, AndroidKiRegenMixin) vs dmzrevamp's own Bio-Android racial skill/events.");
        COMPAT.put("strikeAttackCreator", "This addon's Strike Attack Creator (strike/creator/*, strike/registry/*) vs dmzrevamp's own custom Strike Attack Creator (StrikeAttackHandlerRevampMixin) - the highest-risk overlap, since both rework the same core attack loop.");
        COMPAT.put("dynamicGrowthXpBoost", "This addon's Dynamic Growth XP TP-total-multiplier boost (DynamicGrowthTpBoostMixin) vs dmzrevamp's own leveling/growth curve (DynamicGrowthCurveConfig).");
    }

    /**
     * Writes {@code descriptions} to a plain-text file beside {@code jsonPath}, named after it with its
     * {@code .json} extension swapped for {@code -readme.txt}. An optional {@code compatValuesHeader} is
     * written below the title. Write failures are logged, not thrown.
     */
    public static void writeReadme(Path jsonPath, Map<String, String> descriptions, String title, String compatValuesHeader) {
        // getFileName takes only the last path element, so directory names never enter the readme
        // name.
        String jsonName = jsonPath.getFileName().toString();
        // Only a trailing ".json" is stripped: "toggles.json" becomes "toggles", while
        // "toggles.cfg" stays whole and gives "toggles.cfg-readme.txt".
        String base = jsonName.endsWith(".json") ? jsonName.substring(0, jsonName.length() - ".json".length()) : jsonName;
        // resolveSibling puts the readme in the same directory as the JSON file.
        Path readmePath = jsonPath.resolveSibling(base + "-readme.txt");
        // newBufferedWriter with no options creates the file or truncates an existing one, so each
        // call replaces the previous readme. try-with-resources closes the writer even when a
        // write throws.
        try (Writer writer = Files.newBufferedWriter(readmePath, StandardCharsets.UTF_8)) {
            // A null title is written as the text "null" through string concatenation.
            writer.write("# " + title + "\n");
            writer.write("# Regenerated every time " + jsonName + " loads - edit " + jsonName
                    + " itself, not this file; changes here are overwritten on next launch.\n\n");
            // Passing null leaves out the header block and its blank line.
            if (compatValuesHeader != null) {
                writer.write(compatValuesHeader + "\n\n");
            }
            for (Map.Entry<String, String> entry : descriptions.entrySet()) {
                // Each entry becomes the key on its own line, followed by the text indented four
                // spaces and then a blank line.
                writer.write(entry.getKey() + ":\n    " + entry.getValue() + "\n\n");
            }
        } catch (Exception e) {
            // Catching Exception also catches runtime errors, such as a null descriptions map.
            // Only the message is logged, and a file opened before the failure may be left partly
            // written.
            DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Failed to write {}: {}", readmePath, e.getMessage());
        }
    }

    /**
     * Returns a copy of {@code values} with every known description inlined directly ABOVE its matching
     * field as a {@code "_fieldName": "description"} entry - driven entirely by {@code descriptions}'
     * own keys. Fields with no description entry pass through unchanged.
     */
    public static JsonObject withDescriptions(JsonObject values, Map<String, String> descriptions) {
        // Output is built in two passes: described keys first, in descriptions order, then the
        // remaining keys in values order.
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> entry : descriptions.entrySet()) {
            String key = entry.getKey();
            // A description whose key is not in values is skipped, so no orphan "_key" entry is
            // produced.
            if (values.has(key)) {
                out.addProperty("_" + key, entry.getValue());
                // Example: values {a:1, b:2} with descriptions {b:"x"} gives {_b:"x", b:2} after
                // this loop, and the second loop then appends a:1.
                out.add(key, values.get(key));
            }
        }
        // Pass through anything in `values` that has no description of its own, so it's never dropped.
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            // The has check also skips a values key that starts with an underscore and equals a
            // generated key. So if values contains "_b" and there is a description for b, the
            // description text wins and the original "_b" value is not copied.
            if (!out.has(entry.getKey())) {
                out.add(entry.getKey(), entry.getValue());
            }
        }
        // values itself is not modified; only out receives entries.
        return out;
    }
}
