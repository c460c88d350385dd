/*
 * Turns a client's strike-creator choices into a stored strike technique on the server. The client
 * builds the packet, encode and decode carry its fields in one fixed order, and handle queues
 * createOnServer onto the server thread once the sender's stats are present. createOnServer checks
 * the category and each snippet against the registry and validates the whole sequence. It then
 * loads the technique being edited or builds a new one with a unique id. It clamps damage,
 * armor-pen and effect values, charges TP only for new creations, and stores the technique plus a
 * separate cosmetics record. Every outcome of createOnServer, success or rejection, ends with a
 * resync of the client.
 */
package com.dalvovo.strike.network;

import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.creator.StrikeExtrasCapability;
import com.dalvovo.strike.registry.ComboKiMoveRole;
import com.dalvovo.strike.registry.CreatedAttackAssembly;
import com.dalvovo.strike.registry.StrikeAssemblyRules;
import com.dalvovo.strike.registry.StrikeCategory;
import com.dalvovo.strike.registry.StrikeComponentDescriptor;
import com.dalvovo.strike.registry.StrikeComponentRegistry;
import com.dalvovo.strike.registry.StrikeUnlockTracker;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -> server: server-authoritative creation or edit of a {@link StrikeAttackData}.
 *
 * <p>New creations spend TP. The cost scales only with damage and armor-pen (plus a modest
 * secondary-effect surcharge), not with the number of snippets. Edits are not charged.
 */
public class CreateStrikeAttackC2S {

    /**
     * Longer names are cut to their first 64 characters; only new creations use the client's name,
     * and edits keep the stored one.
     */
    private static final int MAX_NAME_LENGTH = 64;
    private static final String DEFAULT_NAME = "New Skill";

    /**
     * These are the absolute damage-multiplier bounds. The category's own percent range can only
     * narrow them, and the same span normalizes damage in the cost formula.
     */
    private static final float DAMAGE_MIN = 0.5F;
    private static final float DAMAGE_MAX = 2.0F;
    private static final int ARMOR_PEN_MIN = 0;
    /**
     * This is the upper armor-pen bound and also the divisor that maps armor-pen onto 0..1 for the
     * cost.
     */
    private static final int ARMOR_PEN_MAX = 15;

    // ===== TP COST MODEL =====
    //
    // cost = max(MIN_COST, round( (BASE + damageScaled + armorPenScaled) * utilityMultiplier * secondaryEffectMultiplier ))
    private static final int TP_BASE = 80;
    /** Slope of the linear damage term: damage is normalized 0->1 across [DAMAGE_MIN, DAMAGE_MAX],
     *  then multiplied by this. */
    private static final int TP_DAMAGE_WEIGHT = 1600;
    /** Linear armor-pen term (0..15 pen). */
    private static final int TP_ARMOR_PEN_WEIGHT = 300;
    /** Applied to the base + damage + armor-pen sum of every creation. */
    private static final float TP_UTILITY_MULTIPLIER = 1.25F;
    /** Maximum surcharge from secondary-effect intensity (5..50) and duration (1..8). */
    private static final float TP_SECONDARY_MAX_BONUS = 0.25F;
    private static final int TP_MIN_COST = 10;

    private final String name;
    private final float damage;
    private final int armorPen;
    private final int colorInterior;
    private final int colorExterior;
    private final int colorOutline;
    private final boolean auraCoreEnabled;
    private final boolean auraBorderEnabled;
    private final boolean outlineEnabled;
    private final String secondaryEffectType;
    private final String affectedStat;
    private final int secondaryIntensity;
    private final int secondaryDuration;
    private final String category;
    private final List<String> snippetAnimationIds;
    private final String comboKiMoveRole;
    private final String comboKiMoveId;
    /**
     * When true, editingId must name a StrikeAttackData the player already owns; the constructor
     * turns a null editingId into an empty string.
     */
    private final boolean isEdit;
    private final String editingId;

    public CreateStrikeAttackC2S(String name, float damage, int armorPen,
                                 int colorInterior, int colorExterior, int colorOutline,
                                 boolean auraCoreEnabled, boolean auraBorderEnabled, boolean outlineEnabled,
                                 String secondaryEffectType, String affectedStat,
                                 int secondaryIntensity, int secondaryDuration,
                                 String category,
                                 List<String> snippetAnimationIds,
                                 String comboKiMoveRole, String comboKiMoveId,
                                 boolean isEdit, String editingId) {
        this.name = name;
        this.damage = damage;
        this.armorPen = armorPen;
        this.colorInterior = colorInterior;
        this.colorExterior = colorExterior;
        this.colorOutline = colorOutline;
        this.auraCoreEnabled = auraCoreEnabled;
        this.auraBorderEnabled = auraBorderEnabled;
        this.outlineEnabled = outlineEnabled;
        this.secondaryEffectType = secondaryEffectType;
        this.affectedStat = affectedStat;
        this.secondaryIntensity = secondaryIntensity;
        this.secondaryDuration = secondaryDuration;
        this.category = category;
        // Defensive copy: keeps the packet immutable even if the caller mutates the source list later.
        this.snippetAnimationIds = snippetAnimationIds == null ? List.of() : List.copyOf(snippetAnimationIds);
        this.comboKiMoveRole = comboKiMoveRole;
        this.comboKiMoveId = comboKiMoveId;
        this.isEdit = isEdit;
        this.editingId = editingId == null ? "" : editingId;
    }

    /**
     * Each null string is sent as a fallback (empty, "NONE", the METEOR name or the NONE role
     * name), so the decoder always finds a value. Decode must read the fields in exactly this
     * order with the same integer encodings, or every later field shifts.
     */
    public static void encode(CreateStrikeAttackC2S msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.name == null ? "" : msg.name);
        buf.writeFloat(msg.damage);
        buf.m_130130_(msg.armorPen);
        buf.writeInt(msg.colorInterior);
        buf.writeInt(msg.colorExterior);
        buf.writeInt(msg.colorOutline);
        buf.writeBoolean(msg.auraCoreEnabled);
        buf.writeBoolean(msg.auraBorderEnabled);
        buf.writeBoolean(msg.outlineEnabled);
        buf.m_130070_(msg.secondaryEffectType == null ? "NONE" : msg.secondaryEffectType);
        buf.m_130070_(msg.affectedStat == null ? "" : msg.affectedStat);
        buf.m_130130_(msg.secondaryIntensity);
        buf.m_130130_(msg.secondaryDuration);
        buf.m_130070_(msg.category == null ? StrikeCategory.METEOR.name() : msg.category);
        // The snippet list goes out as a count followed by that many strings, and decode reads the
        // count first to know how many strings to take.
        buf.m_130130_(msg.snippetAnimationIds.size());
        for (String id : msg.snippetAnimationIds) {
            buf.m_130070_(id == null ? "" : id);
        }
        buf.m_130070_(msg.comboKiMoveRole == null ? ComboKiMoveRole.NONE.name() : msg.comboKiMoveRole);
        buf.m_130070_(msg.comboKiMoveId == null ? "" : msg.comboKiMoveId);
        buf.writeBoolean(msg.isEdit);
        buf.m_130070_(msg.editingId == null ? "" : msg.editingId);
    }

    /**
     * Nothing is range-checked here; out-of-range numbers and unknown names pass through and are
     * checked only in createOnServer.
     */
    public static CreateStrikeAttackC2S decode(FriendlyByteBuf buf) {
        String name = buf.m_130277_();
        float damage = buf.readFloat();
        int armorPen = buf.m_130242_();
        int colorInterior = buf.readInt();
        int colorExterior = buf.readInt();
        int colorOutline = buf.readInt();
        boolean auraCoreEnabled = buf.readBoolean();
        boolean auraBorderEnabled = buf.readBoolean();
        boolean outlineEnabled = buf.readBoolean();
        String secondaryEffectType = buf.m_130277_();
        String affectedStat = buf.m_130277_();
        int secondaryIntensity = buf.m_130242_();
        int secondaryDuration = buf.m_130242_();
        String category = buf.m_130277_();
        int snippetCount = buf.m_130242_();
        // Each entry takes at least one byte, so the remaining payload bounds the capacity.
        List<String> snippetAnimationIds = new ArrayList<>(Math.min(snippetCount, buf.readableBytes()));
        for (int i = 0; i < snippetCount; i++) {
            snippetAnimationIds.add(buf.m_130277_());
        }
        String comboKiMoveRole = buf.m_130277_();
        String comboKiMoveId = buf.m_130277_();
        boolean isEdit = buf.readBoolean();
        String editingId = buf.m_130277_();
        return new CreateStrikeAttackC2S(name, damage, armorPen, colorInterior, colorExterior, colorOutline,
                auraCoreEnabled, auraBorderEnabled, outlineEnabled, secondaryEffectType, affectedStat,
                secondaryIntensity, secondaryDuration, category, snippetAnimationIds,
                comboKiMoveRole, comboKiMoveId, isEdit, editingId);
    }

    /**
     * enqueueWork runs the task on the server's main thread, and the handled flag is set at once,
     * outside the task. A packet with no sender, or a player with no stats capability, is dropped
     * with no message and no resync.
     */
    public static void handle(CreateStrikeAttackC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // SERVER-AUTHORITATIVE: everything the client picked is re-validated here.
            StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(cap ->
                    msg.createOnServer(player, cap));
        });
        context.setPacketHandled(true);
    }

    /**
     * Each rejection returns before the player's techniques, extras or TP change, so a refused
     * request stores nothing. For edits, the stored object is first changed at step 5, and no
     * rejection applies to edits after that point.
     */
    private void createOnServer(ServerPlayer player, StatsData statsData) {
        // 1. Resolve + sanity-check the client-supplied picks against the server registry.
        StrikeCategory resolvedCategory = parseEnumOrDefault(StrikeCategory.class, category, null);
        // A null or unrecognized category name resolves to null and is refused here, unlike the
        // combo role below.
        if (resolvedCategory == null) {
            player.m_5661_(Component.m_237115_("gui.dalvovo.strike_creator.invalid_category"), true);
            resync(player);
            return;
        }

        List<StrikeComponentDescriptor> assembledSnippets = new ArrayList<>(snippetAnimationIds.size());
        // Lookup is by exact animation id. One unknown id rejects the whole request, and
        // duplicates are kept in order, so the descriptor list mirrors the client's list one to
        // one.
        for (String animationId : snippetAnimationIds) {
            StrikeComponentDescriptor descriptor = StrikeComponentRegistry.BY_ANIMATION_ID.get(animationId);
            if (descriptor == null) {
                player.m_5661_(Component.m_237115_("gui.dalvovo.strike_creator.unknown_move"), true);
                resync(player);
                return;
            }
            assembledSnippets.add(descriptor);
        }

        // A missing or unknown role name silently becomes NONE instead of failing.
        ComboKiMoveRole resolvedKiMoveRole = parseEnumOrDefault(ComboKiMoveRole.class, comboKiMoveRole, ComboKiMoveRole.NONE);

        // 2. Owned Ki techniques, used to check the combo Ki move.
        Map<String, KiAttackData> ownedKiAttacks = new LinkedHashMap<>();
        // Only the KiAttackData entries among the unlocked techniques are kept, keyed by technique
        // id, for the combo Ki move check.
        for (TechniqueData technique : statsData.getTechniques().getUnlockedTechniques().values()) {
            if (technique instanceof KiAttackData kiAttackData) ownedKiAttacks.put(technique.getId(), kiAttackData);
        }

        Set<String> unlockedOrigins = StrikeUnlockTracker.getUnlockedOrigins(player);

        // 3. Validate the complete sequence (edits included).
        StrikeAssemblyRules.ValidationResult validation = StrikeAssemblyRules.validateComplete(resolvedCategory,
                assembledSnippets, unlockedOrigins, resolvedKiMoveRole, comboKiMoveId, ownedKiAttacks);
        if (!validation.valid()) {
            // The reason name is lowercased with Locale.ROOT so the translation key does not
            // change under locales with special case rules, such as the Turkish dotted and dotless
            // i.
            player.m_5661_(Component.m_237115_(
                    "gui.dalvovo.strike_creator.invalid_sequence." + validation.reason().name()
                            .toLowerCase(Locale.ROOT)), true);
            resync(player);
            return;
        }

        // 4. Resolve or create the underlying TechniqueData.
        StrikeAttackData data;
        // The edit lookup goes by editingId; an id that is missing or belongs to another technique
        // type is refused.
        if (isEdit) {
            TechniqueData existing = statsData.getTechniques().getUnlockedTechniques().get(editingId);
            if (!(existing instanceof StrikeAttackData existingData)) {
                player.m_5661_(Component.m_237115_("gui.dalvovo.strike_creator.edit_not_found"), true);
                resync(player);
                return;
            }
            // The existing object is changed in place below, and its name, author and id stay as
            // they were.
            data = existingData;
        } else {
            data = new StrikeAttackData();
            // For example, "  Fist Strike  " is stored as "Fist Strike", and an empty or
            // whitespace-only name becomes "New Skill".
            String finalName = (name != null && !name.trim().isEmpty()) ? name.trim() : DEFAULT_NAME;
            if (finalName.length() > MAX_NAME_LENGTH) finalName = finalName.substring(0, MAX_NAME_LENGTH);
            data.setName(finalName);

            data.setAuthor(player.m_5446_().getString());
            // The id is derived from the author and the name. If the same player reuses a name,
            // the result is the same id, and the check below refuses it before any TP is spent.
            data.setId(TechniqueData.generateId(data.getAuthor(), data.getName()));

            if (statsData.getTechniques().getUnlockedTechniques().containsKey(data.getId())) {
                player.m_5661_(Component.m_237115_("gui.dalvovo.strike_creator.duplicate_name"), true);
                resync(player);
                return;
            }
        }

        // 5. Clamp player-picked damage to the chosen category's budget; a NaN clamps to its minimum.
        float categoryMin = resolvedCategory.getBaseDamagePercent() / 100.0F;
        float categoryMax = resolvedCategory.getMaxDamagePercent() / 100.0F;
        float clampedDamage = Mth.m_14036_(Float.isNaN(damage) ? 0.0F : damage,
                Math.max(DAMAGE_MIN, categoryMin),
                Math.min(DAMAGE_MAX, categoryMax));
        // Armor-pen is clamped to 0..15 whatever the category is.
        int clampedArmorPen = Mth.m_14045_(armorPen, ARMOR_PEN_MIN, ARMOR_PEN_MAX);

        data.setDamageMultiplier(clampedDamage);

        // 6. Re-apply config defaults for the updated multiplier.
        data.applyConfigDefaults();

        // 7. Keep animationId aligned with the first assembled move.
        if (!assembledSnippets.isEmpty()) {
            data.setAnimationId(assembledSnippets.get(0).getAnimationId());
        }

        // Fast one-hit strikes have no cast time.
        if (resolvedCategory == StrikeCategory.FAST_ONE_HIT) {
            data.setCastTime(0);
        }

        // Unknown effect names fall back to NONE. Intensity and duration are clamped to 5..50 and
        // 1..8 even when the effect is NONE, and the clamped values feed both the cost and the
        // stored extras.
        KiAttackData.SecondaryEffectType resolvedSecondary = parseEnumOrDefault(
                KiAttackData.SecondaryEffectType.class, secondaryEffectType, KiAttackData.SecondaryEffectType.NONE);
        int clampedIntensity = Mth.m_14045_(secondaryIntensity, 5, 50);
        int clampedDuration = Mth.m_14045_(secondaryDuration, 1, 8);

        // 8. Only new creations cost TP.
        if (!isEdit) {
            // The cost uses the clamped values, not the client's raw numbers, so out-of-range
            // input cannot change the price.
            int cost = computeCreationTpCost(clampedDamage, clampedArmorPen, resolvedSecondary, clampedIntensity, clampedDuration);
            // The balance is checked before anything is removed, and a shortfall returns before
            // the technique is unlocked.
            if (statsData.getResources().getTrainingPoints() < cost) {
                player.m_5661_(Component.m_237115_("gui.dalvovo.strike_creator.insufficient_tp"), true);
                resync(player);
                return;
            }
            statsData.getResources().removeTrainingPoints(cost);
        }

        // 9. Persist the technique + cosmetics facet.
        statsData.getTechniques().unlockTechnique(data);
        StrikeAttackExtraData extra = new StrikeAttackExtraData();
        extra.setArmorPen(clampedArmorPen);
        // The mask keeps the low 24 bits and drops the top byte; for example, 0xFF336699 is stored
        // as 0x336699.
        extra.setColorInterior(colorInterior & 0x00FFFFFF);
        extra.setColorExterior(colorExterior & 0x00FFFFFF);
        extra.setColorOutline(colorOutline & 0x00FFFFFF);
        extra.setAuraCoreEnabled(auraCoreEnabled);
        extra.setAuraBorderEnabled(auraBorderEnabled);
        extra.setOutlineEnabled(outlineEnabled);
        extra.setSecondaryEffectType(resolvedSecondary);
        // Null or empty means no stat, and a non-empty name that matches no constant also ends up
        // as null.
        extra.setAffectedStat(affectedStat == null || affectedStat.isEmpty()
                ? null
                : parseEnumOrDefault(KiAttackData.AffectedStat.class, affectedStat, null));
        extra.setSecondaryIntensity(clampedIntensity);
        extra.setSecondaryDuration(clampedDuration);
        // The packet's id list is stored as is; each entry was already matched against the
        // registry in step 1.
        extra.setSnippetAnimationIds(snippetAnimationIds);
        extra.setCategory(resolvedCategory);
        extra.setComboKiMoveRole(resolvedKiMoveRole);
        // Any Ki move id the client sent is discarded when the role is NONE.
        extra.setComboKiMoveId(resolvedKiMoveRole == ComboKiMoveRole.NONE ? "" : comboKiMoveId);

        // The invalidation by id runs for both creations and edits, before the new extras are put.
        CreatedAttackAssembly.invalidate(data.getId());
        // Extras are stored, pruned and synced only when the player has this capability. The sync
        // goes to this player alone and carries the whole capability.
        StrikeExtrasCapability.get(player).ifPresent(cap -> {
            cap.put(data.getId(), extra);
            // Prune cosmetics for techniques no longer owned.
            cap.prune(statsData.getTechniques().getUnlockedTechniques().keySet());
            com.dalvovo.network.NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncStrikeExtrasS2C(cap));
        });

        // On an edit, the name shown is the stored one, because the client's name field is used
        // only for new creations.
        player.m_5661_(Component.m_237110_(
                isEdit ? "gui.dalvovo.strike_creator.updated" : "gui.dalvovo.strike_creator.created",
                data.getName()), true);

        // A success ends with the same resync as every rejection path.
        resync(player);
    }

    /**
     * Creation-cost formula.
     * <pre>
     *   cost = max(MIN_COST, round((BASE
     *              + DAMAGE_WEIGHT * clamp((d - DAMAGE_MIN) / (DAMAGE_MAX - DAMAGE_MIN), 0, 1)
     *              + ARMOR_PEN_WEIGHT *  (armorPen / 15))
     *              * UTILITY_MULTIPLIER
     *              * (1 + secBonus * SECONDARY_MAX_BONUS)))
     * </pre>
     * where {@code secBonus} is a 0..1 blend of the effect intensity and duration when a secondary
     * effect is selected, or 0 when NONE. Snippet count is not a factor.
     */
    private static int computeCreationTpCost(float damage, int armorPen,
                                             KiAttackData.SecondaryEffectType secondaryType,
                                             int secondaryIntensity, int secondaryDuration) {
        // The clamp means damage at or below 0.5 adds nothing and damage at or above 2.0 adds the
        // full 1600.
        float damageNorm = Mth.m_14036_((damage - DAMAGE_MIN) / (DAMAGE_MAX - DAMAGE_MIN), 0.0F, 1.0F);
        float armorNorm = armorPen / (float) ARMOR_PEN_MAX;

        // Example with no secondary effect: damage 1.25 gives (1.25 - 0.5) / 1.5 = 0.5, or 800.
        // Armor-pen 6 gives 0.4, or 120. The base is 80 + 800 + 120 = 1000, and times 1.25 that is
        // 1250.
        float base = TP_BASE
                + TP_DAMAGE_WEIGHT * damageNorm
                + TP_ARMOR_PEN_WEIGHT * armorNorm;
        base *= TP_UTILITY_MULTIPLIER;

        float secondaryMultiplier = 1.0F;
        // Intensity is weighted 0.6 and duration 0.4. With intensity 50 and duration 8, both norms
        // are 1, so the multiplier is 1.25 and the 1250 example becomes 1562.5, which rounds to
        // 1563. With NONE, intensity and duration do not affect the cost.
        if (secondaryType != KiAttackData.SecondaryEffectType.NONE) {
            float intensityNorm = Mth.m_14036_((secondaryIntensity - 5.0F) / 45.0F, 0.0F, 1.0F);
            float durationNorm = Mth.m_14036_((secondaryDuration - 1.0F) / 7.0F, 0.0F, 1.0F);
            float secBonus = 0.6F * intensityNorm + 0.4F * durationNorm;
            secondaryMultiplier = 1.0F + secBonus * TP_SECONDARY_MAX_BONUS;
        }

        int raw = Math.round(base * secondaryMultiplier);
        return Math.max(TP_MIN_COST, raw);
    }

    /**
     * This sync goes to the player and to everyone tracking them. It is called on every exit path
     * of createOnServer, so the client's view is refreshed even when a request is refused.
     */
    private static void resync(ServerPlayer player) {
        com.dragonminez.common.network.NetworkHandler.sendToTrackingEntityAndSelf(
                new com.dragonminez.common.network.S2C.ProgressionSyncS2C(player), player);
    }

    /**
     * Matching is by exact, case-sensitive constant name. Null and unknown names both yield the
     * fallback, which may itself be null.
     */
    private static <T extends Enum<T>> T parseEnumOrDefault(Class<T> type, String name, T fallback) {
        if (name == null) return fallback;
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
