package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.Clan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What a menu is viewing: an optional clan plus its resolved placeholders. It is passed along with the viewer
 * when one menu opens another. A context may be {@link #empty()} (no clan).
 */
public final class MenuContext {

    /**
     * Shared by every clan-less menu. Its placeholder map is immutable, so callers must not write
     * into placeholders() or into a merge() result.
     */
    private static final MenuContext EMPTY = new MenuContext(null, Collections.<String, String>emptyMap());

    private final String clanKey;
    private final Map<String, String> placeholders;

    private MenuContext(String clanKey, Map<String, String> placeholders) {
        this.clanKey = clanKey;
        this.placeholders = placeholders;
    }

    /** A context with no clan. */
    public static MenuContext empty() { return EMPTY; }

    /** A context for the given clan — its {@code %clan_*%} placeholders — or empty for {@code null}. */
    public static MenuContext of(AquaClan plugin, Clan clan) {
        if (clan == null) return EMPTY;
        Map<String, String> p = ClanPlaceholders.prefixed(ClanPlaceholders.ranked(plugin, clan), "clan_");
        // Added after prefixing, so it replaces any clan_key value produced by the ranked
        // placeholders.
        p.put("clan_key", clan.key());
        return new MenuContext(clan.key(), p);
    }

    /** A context resolved from a clan name argument (empty if the name no longer matches a clan). */
    public static MenuContext of(AquaClan plugin, String clanName) {
        // A null name or a name matching no clan gives the empty context.
        return of(plugin, clanName == null ? null : plugin.clans().getByName(clanName));
    }

    /** Whether this context is tied to a clan. */
    public boolean present() { return clanKey != null; }

    /** The key of the clan in context, or {@code null}. */
    public String clanKey() { return clanKey; }

    /** The clan in context, or {@code null}. */
    public Clan clan(AquaClan plugin) { return clanKey == null ? null : plugin.clans().getByName(clanKey); }

    /** The clan's resolved placeholders, or an empty map. Never {@code null}. */
    public Map<String, String> placeholders() { return placeholders; }

    /** {@link #placeholders()} with an item's per-entry placeholders laid on top — what the item and its clicks see. */
    public Map<String, String> merge(Map<String, String> entry) {
        // Returns the context's own map, not a copy, and likewise the entry map on the next line.
        if (entry == null || entry.isEmpty()) return placeholders;
        if (placeholders.isEmpty()) return entry;
        Map<String, String> merged = new LinkedHashMap<>(placeholders);
        // Entry values win when a key exists in both maps.
        merged.putAll(entry);
        return merged;
    }

    /** The lower-cased clan key, or {@code ""} when empty. */
    public String argument() { return clanKey == null ? "" : clanKey.toLowerCase(Locale.ROOT); }
}
