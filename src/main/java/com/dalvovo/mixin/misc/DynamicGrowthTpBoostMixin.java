package com.dalvovo.mixin.misc;

import com.dalvovo.DalvoVoExperience;
import com.dalvovo.config.DMZCompatConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.DynamicGrowthStat;
import com.dragonminez.server.dynamicgrowth.DynamicGrowthService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Multiplies the XP passed into {@link DynamicGrowthService}'s
 * {@code award} method by {@link StatsData#getTpTotalMultiplier()}.
 *
 * <p>The boost is skipped when the multiplier is zero or negative.</p>
 *
 * <p><strong>Gating.</strong> Gated by the
 * {@link DMZCompatConfig#isEnabled(String) "dynamicGrowthXpBoost"}
 * compat flag.</p>
 */
@Mixin(value = DynamicGrowthService.class, remap = false)
public abstract class DynamicGrowthTpBoostMixin {

	/**
	 * Compat flag name looked up in DMZCompatConfig on every award call.
	 */
	private static final String COMPAT_KEY = "dynamicGrowthXpBoost";

	/**
	 * Per-player timestamp of the last diagnostic log line, used together
	 * with {@link #LOG_INTERVAL_MS} to throttle logging.
	 */
	private static final Map<UUID, Long> lastLogTime = new ConcurrentHashMap<>();
	/**
	 * A player logs again only once more than 5000 ms has passed since their last line; exactly
	 * 5000 ms is still suppressed.
	 */
	private static final long LOG_INTERVAL_MS = 5000L;

	/**
	 * Modifies the first {@code double} argument of {@code award} (the XP
	 * amount) at method entry, so the rest of the method sees the boosted
	 * value.
	 */
	@ModifyVariable(
		method = "award(Lnet/minecraft/server/level/ServerPlayer;Lcom/dragonminez/common/stats/StatsData;Lcom/dragonminez/common/stats/extras/DynamicGrowthStat;DLnet/minecraft/world/entity/LivingEntity;)V",
		at = @At("HEAD"),
		argsOnly = true,
		ordinal = 0
	)
	private static double dalvovo$applyTpBoostToDynamicGrowthXp(
		double xpToModify,
		ServerPlayer player,
		StatsData data,
		DynamicGrowthStat stat,
		double originalXpAmount,
		LivingEntity target
	) {
		// At HEAD, xpToModify and originalXpAmount hold the same value. Only the returned value
		// replaces the first double argument.
		if (!DMZCompatConfig.isEnabled(COMPAT_KEY)) return xpToModify;

		double multiplier = data.getTpTotalMultiplier();
		// A zero multiplier would wipe the award and a negative one would flip its sign, so both
		// leave the XP unchanged.
		if (multiplier <= 0.0) return xpToModify;

		// Example: 40 XP with a multiplier of 1.5 becomes 60.
		double boosted = xpToModify * multiplier;

		// Diagnostic line, throttled to one per player per LOG_INTERVAL_MS.
		long now = System.currentTimeMillis();
		// Throttle entries are keyed by the UUID from m_20148_. Entries are only ever added or
		// overwritten here.
		UUID playerId = player.m_20148_();
		Long last = lastLogTime.get(playerId);
		if (last == null || now - last > LOG_INTERVAL_MS) {
			lastLogTime.put(playerId, now);
			DalvoVoExperience.LOGGER.info(
				"[DalvoVoExperience] Dynamic growth XP TP-boost applied for {} ({}): " +
					"rawXp={}, tpTotalMultiplier={}, boostedXp={}",
				player.m_7755_().getString(),
				stat.key(),
				xpToModify,
				multiplier,
				boosted
			);
		}
		// Returned even when the log line is suppressed; throttling affects logging only.
		return boosted;
	}
}
