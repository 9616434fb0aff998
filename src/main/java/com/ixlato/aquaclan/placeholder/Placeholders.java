/*
 * Turns AquaClan identifiers into display text for a player. value looks up the player's clan once
 * and lowercases the identifier. It then tries the built-in cases, then the profile_setting_ and
 * setting_ prefixes, then any resolver added through register, and returns an empty string when
 * nothing matches. apply rewrites a whole string: first %clan%, then each %aquaclan_<id>% token
 * through value, and finally PlaceholderAPI when that plugin is loaded. Text values pass through
 * color, while counts and amounts come back as plain numbers.
 */
package com.ixlato.aquaclan.placeholder;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.ClanPlaceholder;
import com.ixlato.aquaclan.command.sub.profile.ProfileGroup;
import com.ixlato.aquaclan.command.sub.settings.SettingsGroup;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.TopMetric;
import com.ixlato.aquaclan.util.ColorUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Resolves {@code %aquaclan_<id>%} identifiers.
 * Also substitutes the bundled {@code %clan%} shorthand.
 */
public final class Placeholders {

    /**
     * The formatter for the "created" and "profile_first_seen" values, day first, one per thread
     * because SimpleDateFormat is not thread-safe. Locale.ROOT keeps the output the same whatever
     * the server locale is.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT));

    /**
     * A ConcurrentHashMap, so register can add entries while value reads them from another thread.
     * An id that matches a built-in case or a setting prefix in value never reaches this map.
     */
    private static final Map<String, ClanPlaceholder> REGISTERED = new ConcurrentHashMap<>();

    /** Register a custom {@code %aquaclan_<id>%} placeholder under {@code id}. */
    public static void register(String id, ClanPlaceholder resolver) {
        // Keys are lowercased here and value lowercases the identifier too, so Foo and foo are one
        // placeholder; registering the same id again replaces the earlier resolver.
        REGISTERED.put(id.toLowerCase(Locale.ROOT), resolver);
    }

    /**
     * Resolve a clan's {@code tag} to a legacy string: its stored tag when set, otherwise its
     * {@code name} prefixed with the configured {@code tag-default-color}.
     */
    public static String tag(AquaClan plugin, Clan clan) {
        // A null clan yields the configured no-clan text for tag rather than failing.
        if (clan == null) return plugin.settings().noClan("tag");
        // For a clan named Sharks with no stored tag and a default color of &7, the result is
        // &7Sharks.
        return clan.hasTag() ? clan.tag()
                : plugin.settings().tagDefaultColor() + clan.name();
    }

    /** Resolve a single AquaClan identifier for a player, colorized for display. */
    public static String value(AquaClan plugin, OfflinePlayer player, String identifier) {
        // The clan is looked up once per call and shared by every case below; null means no clan,
        // which most cases turn into the no-clan text, 0, 0.00 or false.
        UUID uuid = player.getUniqueId();
        Clan clan = plugin.clans().getByPlayer(uuid);

        // Matching is case-insensitive, so KILLS and kills give the same value.
        String id = identifier.toLowerCase(Locale.ROOT);
        return switch (id) {
            case "has_clan" -> color(plugin.settings().hasClan(clan != null));
            case "name" -> color(clan != null ? clan.name() : plugin.settings().noClan("name"));
            case "tag" -> color(tag(plugin, clan));
            case "description" -> color(clan != null ? clan.description() : plugin.settings().noClan("description"));
            case "role" -> color(clan != null ? role(clan, uuid) : plugin.settings().noClan("role"));
            case "leader" -> color(clan != null ? plugin.names().get(clan.leader()) : plugin.settings().noClan("leader"));
            case "members" -> clan != null ? String.valueOf(clan.size()) : "0";
            case "max_members" -> String.valueOf(plugin.settings().maxMembers());
            case "online" -> clan != null ? String.valueOf(online(clan)) : "0";
            case "kills" -> clan != null ? String.valueOf(clan.kills()) : "0";
            case "deaths" -> clan != null ? String.valueOf(clan.deaths()) : "0";
            // Locale.ROOT keeps a dot as the decimal separator whatever the server locale, so a
            // kdr of 1.5 prints as 1.50.
            case "kdr" -> clan != null ? String.format(Locale.ROOT, "%.2f", clan.kdr()) : "0.00";
            case "level" -> clan != null ? String.valueOf(clan.level()) : "0";
            case "points" -> clan != null ? String.valueOf(clan.points()) : "0";
            case "points_next" -> clan != null ? String.valueOf(plugin.levels().pointsToNext(clan.points())) : "0";
            case "bank" -> clan != null ? String.format(Locale.ROOT, "%.2f", clan.bank()) : "0.00";
            case "nickname" -> color(clan != null ? clan.display() : plugin.settings().noClan("nickname"));
            case "friendly_fire" -> clan != null && clan.friendlyFire() ? "true" : "false";
            case "verified" -> clan != null && clan.setting("verified", false) ? "true" : "false";
            case "allies" -> clan != null ? String.valueOf(clan.allies().size()) : "0";
            case "rivals" -> clan != null ? String.valueOf(clan.rivals().size()) : "0";
            case "slots" -> clan != null ? String.valueOf(clan.slots(plugin.settings().maxMembers())) : "0";
            case "mail_unread" -> clan != null ? String.valueOf(clan.unreadMail()) : "0";
            case "has_banner" -> clan != null && clan.hasBanner() ? "true" : "false";
            case "created" -> color(clan != null ? DATE.get().format(new Date(clan.createdAt())) : plugin.settings().noClan("created"));
            case "count" -> String.valueOf(plugin.clans().count());
            case "create_cost" -> String.format(Locale.ROOT, "%.2f", plugin.settings().createCost());
            case "invite_cost" -> String.format(Locale.ROOT, "%.2f", plugin.settings().inviteCost());
            case "balance" -> String.format(Locale.ROOT, "%.2f", plugin.economy().balance(player));
            case "name_min" -> String.valueOf(plugin.settings().nameMinLength());
            case "name_max" -> String.valueOf(plugin.settings().nameMaxLength());
            case "pending_invites" -> String.valueOf(plugin.invites().count(uuid));
            case "sent_invites" -> clan != null ? String.valueOf(plugin.invites().sentBy(clan.key()).size()) : "0";
            // The profile cases have no clan check, so they resolve for players without a clan
            // too.
            case "profile_kills" -> String.valueOf(plugin.profiles().get(uuid).kills());
            case "profile_deaths" -> String.valueOf(plugin.profiles().get(uuid).deaths());
            case "profile_kdr" -> String.format(Locale.ROOT, "%.2f", plugin.profiles().get(uuid).kdr());
            case "profile_first_seen" -> DATE.get().format(new Date(plugin.profiles().get(uuid).firstSeen()));
            case "rank_points" -> clan != null ? String.valueOf(plugin.clans().rankOf(clan, TopMetric.POINTS)) : "0";
            case "rank_kills" -> clan != null ? String.valueOf(plugin.clans().rankOf(clan, TopMetric.KILLS)) : "0";
            case "rank_level" -> clan != null ? String.valueOf(plugin.clans().rankOf(clan, TopMetric.LEVEL)) : "0";
            default -> {
                // For example, profile_setting_chat reads the chat key from the player's profile
                // and falls back to ProfileGroup's default for that key. The result is a green ON
                // or a red OFF.
                if (id.startsWith("profile_setting_")) {
                    String key = id.substring("profile_setting_".length());
                    boolean on = plugin.profiles().get(uuid).setting(key, ProfileGroup.defaultFor(key));
                    yield color(on ? "&#56FF00ON" : "&#FF2D2DOFF");
                }
                // Clan settings read as OFF for a player with no clan, whatever the default for
                // that key.
                if (id.startsWith("setting_")) {
                    String key = identifier.substring("setting_".length()).toLowerCase(Locale.ROOT);
                    boolean on = clan != null && clan.setting(key, SettingsGroup.defaultFor(key));
                    yield color(on ? "&#56FF00ON" : "&#FF2D2DOFF");
                }
                // Only reached when no built-in case or prefix matched. An id with no resolver
                // yields an empty string, which apply puts in place of the whole token.
                ClanPlaceholder custom = REGISTERED.get(id);
                yield custom != null ? color(custom.resolve(player, clan)) : "";
            }
        };
    }

    /** Colorize a legacy/&#hex value; returns the input unchanged if conversion fails. */
    private static String color(String s) {
        if (s == null || s.isEmpty()) return s;
        try { return ColorUtil.toLegacy(s); } catch (RuntimeException ignored) { return s; }
    }

    /**
     * Returns an empty string when the clan has no role recorded for this uuid.
     */
    private static String role(Clan clan, UUID uuid) {
        ClanRole role = clan.roleOf(uuid);
        return role == null ? "" : role.display();
    }

    /**
     * Counts members that Bukkit currently reports as online players; an offline member gives null
     * from getPlayer and is skipped.
     */
    private static int online(Clan clan) {
        int count = 0;
        for (UUID member : clan.memberIdsSnapshot()) {
            Player player = Bukkit.getPlayer(member);
            if (player != null && player.isOnline()) count++;
        }
        return count;
    }

    /** Apply placeholder substitution to a string: {@code %clan%} and {@code %aquaclan_*%}. */
    public static String apply(AquaClan plugin, Player player, String input) {
        if (input == null) return "";
        String out = input;

        // %clan%
        Clan clan = plugin.clans().getByPlayer(player.getUniqueId());
        // %clan% is replaced before the %aquaclan_ scan, using the same name or no-clan text as
        // the name placeholder.
        out = out.replace("%clan%", color(clan != null ? clan.name() : plugin.settings().noClan("name")));

        // %aquaclan_<id>%
        int idx = 0;
        // Scans left to right. In "A %aquaclan_kills% B", idx is 2, end is the closing % at 17 and
        // the id is kills. With 12 kills the string becomes "A 12 B" and idx moves to 4, past the
        // inserted value, so resolved text is never scanned again.
        while ((idx = out.indexOf("%aquaclan_", idx)) != -1) {
            int end = out.indexOf('%', idx + 1);
            // A token without a closing % ends the scan and leaves the rest of the string as it
            // is.
            if (end == -1) break;
            String token = out.substring(idx + 1, end);
            String id = token.substring("aquaclan_".length());
            String resolved = value(plugin, player, id);
            out = out.substring(0, idx) + resolved + out.substring(end + 1);
            idx += resolved.length();
        }

        // PlaceholderAPI bridge
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // Runs last, so PlaceholderAPI sees text whose AquaClan tokens are already expanded.
            out = PlaceholderAPI.setPlaceholders(player, out);
        }
        return out;
    }
}
