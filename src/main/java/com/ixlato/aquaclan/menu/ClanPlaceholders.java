/*
 * Turns a clan, a clan member or a ranking row into ordered maps from placeholder name to display
 * string, for use inside menu items. ranked builds on the clan map from of and adds a rank and
 * value entry for each TopMetric, while prefixed copies any such map with a prefix on every key.
 * Numbers are written with Locale.ROOT, so decimals always use a dot. The two date formats are
 * static fields shared by every call in the class.
 */
package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.PlayerProfile;
import com.ixlato.aquaclan.model.TopMetric;
import com.ixlato.aquaclan.placeholder.Placeholders;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The clan placeholders that can be used inside menu items, for a clan, one of
 * its members or a row of a ranking.
 */
public final class ClanPlaceholders
{
    /**
     * DAY gives day, month and four-digit year; DATE gives day, month and 24-hour time with no
     * year; Locale.ROOT keeps the output independent of the server locale.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM HH:mm", Locale.ROOT);

    /* ---------------------------------------------------------------- clan */

    /**
     * The placeholders of one clan.
     *
     * @param plugin the plugin
     * @param clan   the clan
     * @param rank   its position in the ranking; {@code 0} or less shows "-"
     */
    public static Map<String, String> of(AquaClan plugin, Clan clan, int rank)
    {
        // A LinkedHashMap keeps the keys in the order they are put below, and prefixed copies them
        // in that same order.
        Map<String, String> ph = new LinkedHashMap<>();
        int online = online(clan);
        // Capacity is the clan's own slot count for the configured maximum plus the level bonus;
        // for example, 10 base slots and 2 extra slots at the clan's level give 12.
        int slots = clan.slots(plugin.settings().maxMembers()) + plugin.levels().extraSlots(clan.level());

        // A rank of 0 or less shows "-", so an unranked clan shows no number.
        ph.put("position", rank > 0 ? String.valueOf(rank) : "-");
        ph.put("name", clan.name());
        ph.put("display", clan.display());
        // An empty nickname falls back to the clan name.
        ph.put("nickname", clan.nickname().isEmpty() ? clan.name() : clan.nickname());
        ph.put("tag", Placeholders.tag(plugin, clan));
        ph.put("description", clan.description());
        ph.put("leader", plugin.names().get(clan.leader()));

        ph.put("members", String.valueOf(clan.size()));
        ph.put("max_members", String.valueOf(slots));
        ph.put("slots", String.valueOf(slots));
        // Clamped at zero, so a clan with 12 slots and 14 members shows 0 free slots rather than
        // -2.
        ph.put("free_slots", String.valueOf(Math.max(0, slots - clan.size())));
        ph.put("online", String.valueOf(online));
        // Offline is derived as size minus the live online count and clamped at zero.
        ph.put("offline", String.valueOf(Math.max(0, clan.size() - online)));

        ph.put("level", String.valueOf(clan.level()));
        ph.put("max_level", String.valueOf(plugin.levels().maxLevel()));
        ph.put("points", String.valueOf(clan.points()));
        ph.put("points_next", String.valueOf(plugin.levels().pointsToNext(clan.points())));

        ph.put("kills", String.valueOf(clan.kills()));
        ph.put("deaths", String.valueOf(clan.deaths()));
        // Two decimals with a dot, so a ratio of 1.5 becomes "1.50".
        ph.put("kdr", String.format(Locale.ROOT, "%.2f", clan.kdr()));
        ph.put("bank", String.format(Locale.ROOT, "%.2f", clan.bank()));

        ph.put("allies", String.valueOf(clan.allies().size()));
        ph.put("rivals", String.valueOf(clan.rivals().size()));
        ph.put("bans", String.valueOf(clan.bans().size()));
        ph.put("homes", String.valueOf(clan.homes().size()));
        ph.put("mail", String.valueOf(clan.mail().size()));
        ph.put("unread", String.valueOf(clan.unreadMail()));

        ph.put("created", DAY.format(new Date(clan.createdAt())));
        ph.put("created_time", DATE.format(new Date(clan.createdAt())));
        // This counts whole days since creation, not calendar dates.
        ph.put("days", String.valueOf(days(clan.createdAt())));

        // Absent settings read as false, so they show the disabled text.
        ph.put("verified", flag(plugin, clan.setting("verified", false)));
        ph.put("open", flag(plugin, clan.setting("open", false)));
        ph.put("friendly_fire", flag(plugin, clan.friendlyFire()));
        ph.put("has_banner", flag(plugin, clan.hasBanner()));

        // Each counter scans the member role map; "rookies" counts the plain MEMBER role.
        ph.put("leaders", String.valueOf(count(clan, ClanRole.LEADER)));
        ph.put("co_leaders", String.valueOf(count(clan, ClanRole.CO_LEADER)));
        ph.put("moderators", String.valueOf(count(clan, ClanRole.MODERATOR)));
        ph.put("rookies", String.valueOf(count(clan, ClanRole.MEMBER)));
        return ph;
    }

    /**
     * The clan placeholders of a row in a ranking, including the position and
     * value it holds under every metric.
     */
    public static Map<String, String> ranked(AquaClan plugin, Clan clan)
    {
        // The general "position" key is always the clan's rank by points.
        Map<String, String> ph = of(plugin, clan, plugin.clans().rankOf(clan, TopMetric.POINTS));
        for (TopMetric metric : TopMetric.values())
        {
            // Unlike "position", these rank values are written as returned, with no "-" for 0 or
            // less.
            ph.put("rank_" + metric.id(), String.valueOf(plugin.clans().rankOf(clan, metric)));
            ph.put("value_" + metric.id(), metric.value(clan));
        }
        return ph;
    }

    /** Prefixes every key of a placeholder map. */
    public static Map<String, String> prefixed(Map<String, String> source, String prefix)
    {
        // Sized from the source, and it keeps the source's key order.
        Map<String, String> out = new LinkedHashMap<>(source.size());
        for (Map.Entry<String, String> entry : source.entrySet())
        {
            out.put(prefix + entry.getKey(), entry.getValue());
        }
        return out;
    }

    /* ---------------------------------------------------------------- member */

    /**
     * The placeholders of one member of a clan.
     *
     * @param plugin the plugin
     * @param clan   the clan
     * @param member the member
     */
    public static Map<String, String> member(AquaClan plugin, Clan clan, UUID member)
    {
        // This is null when the player is not online on this server, which drives both the online
        // and status keys.
        Player online = Bukkit.getPlayer(member);
        ClanRole role = clan.roleOf(member);
        // The profile may be null; every profile key then falls back to 0, 0.00 or "-".
        PlayerProfile profile = plugin.profiles().peek(member);
        Map<String, String> ph = new LinkedHashMap<>();

        ph.put("name", plugin.names().get(member));
        ph.put("clan", clan.name());
        // A UUID with no role in this clan shows "-" and weight 0.
        ph.put("role", role == null ? "-" : role.display());
        ph.put("weight", String.valueOf(role == null ? 0 : role.weight()));
        ph.put("online", String.valueOf(online != null));
        // "online" is the literal true/false, while "status" is a label carrying a hex color code.
        ph.put("status", online != null ? "&#56FF00Online" : "&#FF2D2DOffline");

        ph.put("kills", String.valueOf(profile == null ? 0L : profile.kills()));
        ph.put("deaths", String.valueOf(profile == null ? 0L : profile.deaths()));
        ph.put("kdr", String.format(Locale.ROOT, "%.2f", profile == null ? 0.0d : profile.kdr()));
        ph.put("first_seen", profile == null ? "-" : DAY.format(new Date(profile.firstSeen())));
        return ph;
    }

    /* ---------------------------------------------------------------- helpers */

    public static int online(Clan clan)
    {
        int count = 0;
        // Iterates a snapshot of member ids and counts only players that are found and report
        // online.
        for (UUID id : clan.memberIdsSnapshot())
        {
            Player player = Bukkit.getPlayer(id);
            if (player != null && player.isOnline())
            {
                count++;
            }
        }
        return count;
    }

    private static int count(Clan clan, ClanRole role)
    {
        int total = 0;
        for (ClanRole value : clan.members().values())
        {
            if (value == role)
            {
                total++;
            }
        }
        return total;
    }

    private static long days(long createdAt)
    {
        // toDays truncates, so 36 hours counts as 1, and a creation time in the future gives 0
        // instead of a negative count.
        return Math.max(0L, TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - createdAt));
    }

    private static String flag(AquaClan plugin, boolean value)
    {
        // The shown text comes from the settings.enabled and settings.disabled message keys.
        return value ? plugin.messages().raw("settings.enabled") : plugin.messages().raw("settings.disabled");
    }
}
