// Stand-in for DMZ's StatsData: only what this mod calls.
package com.dragonminez.common.stats;

import java.util.HashMap;
import java.util.Map;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.character.BonusStats;
import com.dragonminez.common.stats.character.Character;
import com.dragonminez.common.stats.character.Cooldowns;
import com.dragonminez.common.stats.character.Resources;
import com.dragonminez.common.stats.character.SecondaryStatEffects;
import com.dragonminez.common.stats.character.Skills;
import com.dragonminez.common.stats.character.Stats;
import com.dragonminez.common.stats.character.Status;
import com.dragonminez.common.stats.techniques.Techniques;
import com.dragonminez.server.events.players.StatsEvents;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * One player's DMZ stats: level, trained stats and their bonuses, character (forms), resources, status, techniques
 * and skills; the total multiplier of each stat (1 unless set) as DMZ last computed it from forms and effects. Max
 * health, ki, stamina and poise, the regen and the battle power follow from the stats.
 */
public class StatsData {

    /** Vanilla's max health: what a player has with no VIT. */
    private static final double BASE_HEALTH = 20.0;
    private static final double HEALTH_PER_VIT = 5.0;
    private static final double BASE_ENERGY = 20.0;
    private static final double ENERGY_PER_ENE = 5.0;
    private static final double BASE_STAMINA = 20.0;
    private static final double STAMINA_PER_DEF = 2.5;
    private static final double BASE_POISE = 20.0;
    private static final double POISE_PER_DEF = 1.0;
    private static final double BASE_STAMINA_REGEN = 1.0;
    private static final double STAMINA_REGEN_PER_VIT = 0.1;
    private static final double BASE_ENERGY_REGEN = 1.0;
    private static final double ENERGY_REGEN_PER_ENE = 0.1;
    private static final double CHARGING_REGEN_MULTIPLIER = 5.0;

    private int level = 1;
    private final Stats stats = new Stats();
    private final BonusStats bonusStats = new BonusStats();
    private final Map<String, Double> statScaling = new HashMap<>();
    private final Character character = new Character();
    private final Resources resources = new Resources();
    private final Status status = new Status();
    private final Techniques techniques = new Techniques();
    private final Skills skills = new Skills();
    private final Map<String, Double> totalMultipliers = new HashMap<>();
    private final Cooldowns cooldowns = new Cooldowns();
    private final SecondaryStatEffects secondaryStatEffects = new SecondaryStatEffects();
    private final Player player;

    public StatsData() {
        this(null);
    }

    /** The stats of that player. */
    public StatsData(Player player) {
        this.player = player;
    }

    /** The player these stats belong to (null for stats made without one). */
    public Player getPlayer() {
        return this.player;
    }

    /** Cooldowns by key ("TechniqueCooldown_" + a technique's id), in ticks. */
    public Cooldowns getCooldowns() {
        return this.cooldowns;
    }

    /** The timed buffs and debuffs on the stats, which their total multipliers include. */
    public SecondaryStatEffects getSecondaryStatEffects() {
        return this.secondaryStatEffects;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Stats getStats() {
        return this.stats;
    }

    public BonusStats getBonusStats() {
        return this.bonusStats;
    }

    /** What one point of the stat counts for, from the race's config; 1 unless set. */
    public double getStatScaling(String stat) {
        return this.statScaling.getOrDefault(stat, 1.0);
    }

    public void setStatScaling(String stat, double scaling) {
        this.statScaling.put(stat, scaling);
    }

    public Character getCharacter() {
        return this.character;
    }

    public Resources getResources() {
        return this.resources;
    }

    public Status getStatus() {
        return this.status;
    }

    public Techniques getTechniques() {
        return this.techniques;
    }

    public Skills getSkills() {
        return this.skills;
    }

    /**
     * The stat's total multiplier from forms and effects ("STR", "DEF", ...): 1 unless set, times one plus the
     * factors of the secondary stat effects on it (a -0.25 debuff takes a quarter off).
     */
    public double getTotalMultiplier(String statName) {
        return this.totalMultipliers.getOrDefault(statName, 1.0) * (1.0 + this.secondaryStatEffects.getFactor(statName));
    }

    public void setTotalMultiplier(String statName, double multiplier) {
        this.totalMultipliers.put(statName, multiplier);
    }

    /** A stat's points with their bonuses (multiplying and flat), times the stat's scaling. */
    private double scaledStat(String stat, int points) {
        return (points + this.bonusStats.calculateBonus(stat, points, true)
                + this.bonusStats.calculateBonus(stat, points, false)) * getStatScaling(stat);
    }

    /** 20 plus 5 per scaled VIT point, times the VIT total multiplier. */
    public float getMaxHealth() {
        return (float) (BASE_HEALTH + scaledStat("VIT", this.stats.getVitality()) * HEALTH_PER_VIT * getTotalMultiplier("VIT"));
    }

    /** 20 plus 5 per scaled ENE point, times the ENE total multiplier. */
    public float getMaxEnergy() {
        return (float) (BASE_ENERGY + scaledStat("ENE", this.stats.getEnergy()) * ENERGY_PER_ENE * getTotalMultiplier("ENE"));
    }

    /** 20 plus 2.5 per DEF point counted with the STM bonuses and scaling, times the DEF total multiplier. */
    public float getMaxStamina() {
        return (float) (BASE_STAMINA + scaledStat("STM", this.stats.getResistance()) * STAMINA_PER_DEF * getTotalMultiplier("DEF"));
    }

    /** 20 plus 1 per scaled DEF point. */
    public float getMaxPoise() {
        return (float) (BASE_POISE + scaledStat("DEF", this.stats.getResistance()) * POISE_PER_DEF);
    }

    /** Stamina regained per second: 1 plus 0.1 per scaled VIT point, times the VIT total multiplier. */
    public double getStaminaRegenPerSecond() {
        return (BASE_STAMINA_REGEN + scaledStat("VIT", this.stats.getVitality()) * STAMINA_REGEN_PER_VIT) * getTotalMultiplier("VIT");
    }

    /**
     * Ki regained per second: 1 plus 0.1 per scaled ENE point, times the ENE total multiplier; 5 times that while
     * charging.
     */
    public double getEnergyRegenPerSecond(boolean isCharging) {
        double perSecond = (BASE_ENERGY_REGEN + scaledStat("ENE", this.stats.getEnergy()) * ENERGY_REGEN_PER_ENE)
                * getTotalMultiplier("ENE");
        return isCharging ? perSecond * CHARGING_REGEN_MULTIPLIER : perSecond;
    }

    /** Whether the character plays as an android, whose racial trait is then active. */
    public boolean isAndroidRacialActive() {
        return "android".equals(this.character.getRace());
    }

    /** The multiplier on training points (TP) and growth gained, from forms and effects: the total kept under "TP". */
    public double getTpTotalMultiplier() {
        return getTotalMultiplier("TP");
    }

    /** A strike's damage before any form's multiplier: 1 plus the scaled STR and SKP points. */
    public double getStrikeDamageNoForms() {
        return 1.0 + scaledStat("STR", this.stats.getStrength()) + scaledStat("SKP", this.stats.getStrikePower());
    }

    /** Each stat's scaled points times its total multiplier, summed, times the Power Release fraction. */
    public double getBattlePowerExact() {
        double power = scaledStat("STR", this.stats.getStrength()) * getTotalMultiplier("STR")
                + scaledStat("SKP", this.stats.getStrikePower()) * getTotalMultiplier("SKP")
                + scaledStat("DEF", this.stats.getResistance()) * getTotalMultiplier("DEF")
                + scaledStat("VIT", this.stats.getVitality()) * getTotalMultiplier("VIT")
                + scaledStat("PWR", this.stats.getKiPower()) * getTotalMultiplier("PWR")
                + scaledStat("ENE", this.stats.getEnergy()) * getTotalMultiplier("ENE");
        return power * this.resources.getPowerRelease() / 100.0;
    }

    /**
     * After the multipliers changed (a transformation or its end): rebuilds the health bonus, then adds what each
     * max gained over the old maxima in {@code global} ([0] health, [1] ki, [2] stamina) to the current value, and
     * keeps every current value within its new max.
     */
    public void restoreMultiplierGains(ServerPlayer player, float[] global) {
        StatsEvents.applyHealthBonus(player);
        float maxHealth = getMaxHealth();
        float healthGain = Math.max(0.0F, maxHealth - global[0]);
        player.m_21153_(Math.min(maxHealth, player.m_21223_() + healthGain));
        float maxEnergy = getMaxEnergy();
        float energyGain = Math.max(0.0F, maxEnergy - global[1]);
        this.resources.setCurrentEnergy(Math.min(maxEnergy, this.resources.getCurrentEnergy() + energyGain));
        float maxStamina = getMaxStamina();
        float staminaGain = Math.max(0.0F, maxStamina - global[2]);
        this.resources.setCurrentStamina(Math.min(maxStamina, this.resources.getCurrentStamina() + staminaGain));
    }

    /**
     * Respec: takes every point out of the stats and gives them back as training points to place again, rebuilds
     * the health bonus and heals to the new max health. Returns the points given back.
     */
    public int relocateStats(ServerPlayer player) {
        int points = this.stats.resetAll();
        this.resources.setTrainingPoints(this.resources.getTrainingPoints() + points);
        StatsEvents.applyHealthBonus(player);
        player.m_21153_(getMaxHealth());
        return points;
    }

    /** Health drained per second by the active form, in percent of max health; 0 without one. */
    public double getEffectiveHealthDrain() {
        FormConfig.FormData form = this.character.hasActiveForm() ? this.character.getActiveFormData() : null;
        return form != null && form.getHealthDrain() != null ? form.getHealthDrain() : 0.0;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Level", this.level);
        tag.m_128365_("Stats", this.stats.save());
        tag.m_128365_("Character", this.character.save());
        tag.m_128365_("Resources", this.resources.save());
        tag.m_128365_("Techniques", this.techniques.save());
        tag.m_128365_("Skills", this.skills.save());
        tag.m_128365_("Cooldowns", this.cooldowns.save());
        return tag;
    }

    public void load(CompoundTag tag) {
        this.level = tag.m_128441_("Level") ? tag.m_128451_("Level") : 1;
        this.stats.load(tag.m_128469_("Stats"));
        this.character.load(tag.m_128469_("Character"));
        this.resources.load(tag.m_128469_("Resources"));
        this.techniques.load(tag.m_128469_("Techniques"));
        this.skills.load(tag.m_128469_("Skills"));
        this.cooldowns.load(tag.m_128469_("Cooldowns"));
    }

    /** Takes over another instance's saved state (used when a player is cloned). */
    public void copyFrom(StatsData other) {
        this.load(other.save());
    }
}
