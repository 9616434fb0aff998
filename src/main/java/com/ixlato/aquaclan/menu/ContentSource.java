/*
 * Turns plugin state into lists of ContentEntry rows for menu panels, with one constant per kind
 * of list. Each constant's entries method reads clan, invite, profile or online-player data and
 * builds an insertion-ordered placeholder map for every row. That map comes with an optional
 * player id and, for rows about a clan, that clan's banner. Shared static helpers build the
 * leaderboard, member and relation lists, pick the clan a page acts on, and format invite expiry
 * times. fromString maps a configured source name to a constant, ignoring surrounding whitespace
 * and letter case.
 */
package com.ixlato.aquaclan.menu;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanHome;
import com.ixlato.aquaclan.model.ClanInvite;
import com.ixlato.aquaclan.model.ClanMail;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.model.PlayerProfile;
import com.ixlato.aquaclan.model.TopMetric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Resolves the rows for each content source.
 */
public enum ContentSource {
    /**
     * Lists every clan (the limit is Integer.MAX_VALUE) in the order topByKills returns them, with
     * raw stats filled in directly rather than through ClanPlaceholders.
     */
    CLANS {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            List<ContentEntry> rows = new ArrayList<>();
            for (Clan clan : plugin.clans().topByKills(Integer.MAX_VALUE)) {
                Map<String, String> placeholders = new LinkedHashMap<>();
                placeholders.put("name", clan.name());
                placeholders.put("description", clan.description());
                placeholders.put("leader", plugin.names().get(clan.leader()));
                placeholders.put("members", String.valueOf(clan.size()));
                placeholders.put("level", String.valueOf(clan.level()));
                placeholders.put("kills", String.valueOf(clan.kills()));
                placeholders.put("deaths", String.valueOf(clan.deaths()));
                // A null id means no player is attached to the row; the banner is passed as the
                // third argument.
                rows.add(new ContentEntry(placeholders, null, clan.banner()));
            }
            return rows;
        }
    },
    /**
     * ALL_CLANS and LEADERBOARD produce exactly the same rows as TOP_POINTS, so they are capped at
     * the configured top limit rather than listing every clan.
     */
    ALL_CLANS {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            return top(plugin, TopMetric.POINTS);
        }
    },
    LEADERBOARD {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            return top(plugin, TopMetric.POINTS);
        }
    },
    /**
     * Each TOP_ constant delegates to top with its matching metric, so ranks and the metric/value
     * placeholders are filled the same way for all of them.
     */
    TOP_POINTS { @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) { return top(plugin, TopMetric.POINTS); } },
    TOP_KILLS { @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) { return top(plugin, TopMetric.KILLS); } },
    TOP_DEATHS { @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) { return top(plugin, TopMetric.DEATHS); } },
    TOP_KDR { @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) { return top(plugin, TopMetric.KDR); } },
    TOP_LEVELS { @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) { return top(plugin, TopMetric.LEVEL); } },
    TOP_MEMBERS { @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) { return top(plugin, TopMetric.MEMBERS); } },
    TOP_BANK { @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) { return top(plugin, TopMetric.BANK); } },
    TOP_ALLIES { @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) { return top(plugin, TopMetric.ALLIES); } },
    TOP_RIVALS { @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) { return top(plugin, TopMetric.RIVALS); } },
    TOP_OLDEST { @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) { return top(plugin, TopMetric.OLDEST); } },
    /**
     * Always uses the viewer's own clan and ignores the context; CLAN_MEMBERS below prefers the
     * clan carried in the context. Both yield an empty list when no clan is found.
     */
    MEMBERS {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            return members(plugin, plugin.clans().getByPlayer(viewer.getUniqueId()));
        }
    },
    CLAN_MEMBERS {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            return members(plugin, target(plugin, viewer, context));
        }
    },
    /**
     * ALLIES and RIVALS read the viewer's own clan, while the CLAN_ variants go through target so
     * they can show another clan's relations.
     */
    ALLIES {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            return relations(plugin, plugin.clans().getByPlayer(viewer.getUniqueId()), true);
        }
    },
    RIVALS {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            return relations(plugin, plugin.clans().getByPlayer(viewer.getUniqueId()), false);
        }
    },
    CLAN_ALLIES {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            return relations(plugin, target(plugin, viewer, context), true);
        }
    },
    CLAN_RIVALS {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            return relations(plugin, target(plugin, viewer, context), false);
        }
    },
    /**
     * One row per named home of the target clan, in the iteration order of the homes map; an empty
     * list if there is no clan.
     */
    CLAN_HOMES {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            List<ContentEntry> rows = new ArrayList<>();
            Clan clan = target(plugin, viewer, context);
            if (clan == null) return rows;
            for (Map.Entry<String, ClanHome> home : clan.homes().entrySet()) {
                // When toLocation returns null the coordinates show "-" and loaded is "false", but
                // the stored world name is still shown.
                Location location = home.getValue().toLocation();
                Map<String, String> placeholders = new LinkedHashMap<>();
                placeholders.put("name", home.getKey());
                placeholders.put("clan", clan.name());
                placeholders.put("world", home.getValue().world());
                placeholders.put("x", location == null ? "-" : String.valueOf(location.getBlockX()));
                placeholders.put("y", location == null ? "-" : String.valueOf(location.getBlockY()));
                placeholders.put("z", location == null ? "-" : String.valueOf(location.getBlockZ()));
                placeholders.put("loaded", location == null ? "false" : "true");
                rows.add(new ContentEntry(placeholders, null));
            }
            return rows;
        }
    },
    /**
     * Invites received by the viewer; an invite whose clan key no longer resolves is skipped. Each
     * row carries the clan's rank by points and the inviting player's id.
     */
    INVITES {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            List<ContentEntry> rows = new ArrayList<>();
            for (ClanInvite invite : plugin.invites().received(viewer.getUniqueId())) {
                Clan clan = plugin.clans().getByName(invite.clanKey());
                if (clan == null) continue;
                Map<String, String> placeholders = ClanPlaceholders.of(plugin, clan, plugin.clans().rankOf(clan, TopMetric.POINTS));
                placeholders.put("from", invite.fromName());
                // sentAt is treated as epoch milliseconds by Date.
                placeholders.put("date", DATE.format(new Date(invite.sentAt())));
                placeholders.put("expires", expiry(plugin, invite));
                rows.add(new ContentEntry(placeholders, invite.from(), clan.banner()));
            }
            return rows;
        }
    },
    /**
     * Invites sent by the target clan; the row's id is the invited player, and status reflects
     * whether that player is online at the moment the list is built.
     */
    INVITES_SENT {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            List<ContentEntry> rows = new ArrayList<>();
            Clan clan = target(plugin, viewer, context);
            if (clan == null) return rows;
            for (ClanInvite invite : plugin.invites().sentBy(clan.key())) {
                Map<String, String> placeholders = new LinkedHashMap<>();
                placeholders.put("name", plugin.names().get(invite.target()));
                placeholders.put("clan", clan.name());
                placeholders.put("from", invite.fromName());
                placeholders.put("date", DATE.format(new Date(invite.sentAt())));
                placeholders.put("expires", expiry(plugin, invite));
                placeholders.put("status", Bukkit.getPlayer(invite.target()) != null ? ONLINE : OFFLINE);
                rows.add(new ContentEntry(placeholders, invite.target()));
            }
            return rows;
        }
    },
    /**
     * Online players the viewer could invite: skips the viewer, anyone already in a clan, and,
     * when the viewer has a clan, players banned from it or already holding its invite. If the
     * viewer has no clan, only the first two filters apply.
     */
    INVITE_TARGETS {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            List<ContentEntry> rows = new ArrayList<>();
            Clan clan = plugin.clans().getByPlayer(viewer.getUniqueId());
            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID id = player.getUniqueId();
                if (id.equals(viewer.getUniqueId()) || plugin.clans().hasClan(id)) continue;
                if (clan != null && (clan.isBanned(id) || plugin.invites().has(id, clan.key()))) continue;
                PlayerProfile profile = plugin.profiles().get(id);
                Map<String, String> placeholders = new LinkedHashMap<>();
                placeholders.put("name", player.getName());
                placeholders.put("status", ONLINE);
                placeholders.put("kills", String.valueOf(profile.kills()));
                placeholders.put("deaths", String.valueOf(profile.deaths()));
                // Locale.ROOT keeps a dot as the decimal separator, so a kdr of 1.5 renders as
                // "1.50".
                placeholders.put("kdr", String.format(Locale.ROOT, "%.2f", profile.kdr()));
                placeholders.put("first_seen", DAY.format(new Date(profile.firstSeen())));
                // The invites setting counts as enabled when the profile has no stored value for
                // it.
                placeholders.put("invites", profile.setting("clan_invites", true)
                        ? plugin.messages().raw("settings.enabled") : plugin.messages().raw("settings.disabled"));
                rows.add(new ContentEntry(placeholders, id));
            }
            // Sorted case-insensitively by display name after filtering, so the order does not
            // depend on the online-player iteration order.
            rows.sort((a, b) -> a.placeholders().get("name").compareToIgnoreCase(b.placeholders().get("name")));
            return rows;
        }
    },
    /**
     * One row per banned player of the target clan, with the row id set to that player so a button
     * can act on them.
     */
    BANS {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            List<ContentEntry> rows = new ArrayList<>();
            Clan clan = target(plugin, viewer, context);
            if (clan == null) return rows;
            for (UUID banned : clan.bans()) {
                Map<String, String> placeholders = new LinkedHashMap<>();
                placeholders.put("name", plugin.names().get(banned));
                placeholders.put("clan", clan.name());
                rows.add(new ContentEntry(placeholders, banned));
            }
            return rows;
        }
    },
    /**
     * Mail of the viewer's own clan, in the order clan.mail() returns it; the row id is the
     * sender.
     */
    MAIL {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            List<ContentEntry> rows = new ArrayList<>();
            Clan clan = plugin.clans().getByPlayer(viewer.getUniqueId());
            if (clan == null) return rows;
            for (ClanMail message : clan.mail()) {
                Map<String, String> placeholders = new LinkedHashMap<>();
                placeholders.put("from", message.fromName());
                placeholders.put("date", DATE.format(new Date(message.sentAt())));
                placeholders.put("text", message.text());
                placeholders.put("read", message.read() ? "true" : "false");
                rows.add(new ContentEntry(placeholders, message.from()));
            }
            return rows;
        }
    },
    /**
     * Log entries are expected as "millis|text". Splitting with a limit of 2 keeps later pipes in
     * the text, so "123|a|b" gives text "a|b". An entry without a pipe is shown whole with an
     * empty time. A non-numeric prefix gives an empty time but still drops the prefix from the
     * text.
     */
    LOGGER {
        @Override public List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context) {
            List<ContentEntry> rows = new ArrayList<>();
            Clan clan = plugin.clans().getByPlayer(viewer.getUniqueId());
            if (clan == null) return rows;
            for (String entry : clan.log()) {
                String[] parts = entry.split("\\|", 2);
                String date = "";
                String text = entry;
                if (parts.length == 2) {
                    try {
                        date = DATE.format(new Date(Long.parseLong(parts[0])));
                    } catch (NumberFormatException ignored) {
                        date = "";
                    }
                    text = parts[1];
                }
                Map<String, String> placeholders = new LinkedHashMap<>();
                placeholders.put("time", date);
                placeholders.put("text", text);
                rows.add(new ContentEntry(placeholders, null));
            }
            return rows;
        }
    };

    /**
     * Shared by every constant; no time zone is set, so SimpleDateFormat uses the JVM default
     * zone.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM HH:mm", Locale.ROOT);
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
    /**
     * Status labels for INVITES_SENT. INVITE_TARGETS always uses ONLINE because it only iterates
     * online players.
     */
    private static final String ONLINE = "&#56FF00Online";
    private static final String OFFLINE = "&#FF2D2DOffline";

    /**
     * Called with a non-null viewer, since several constants read its unique id; context may be
     * null, which target handles.
     */
    public abstract List<ContentEntry> entries(AquaClan plugin, Player viewer, MenuContext context);

    /** The clan this page operates on: the one carried in the context, else the viewer's own. */
    private static Clan target(AquaClan plugin, Player viewer, MenuContext context) {
        // A null context, or one that yields no clan, falls back to the viewer's clan; the result
        // is null when the viewer has none either.
        Clan clan = context == null ? null : context.clan(plugin);
        return clan != null ? clan : plugin.clans().getByPlayer(viewer.getUniqueId());
    }

    /**
     * Ranks clans by the given metric up to topLimit, numbering positions from 1 in the order
     * topBy returns them; each row's id is the clan leader.
     */
    private static List<ContentEntry> top(AquaClan plugin, TopMetric metric) {
        List<ContentEntry> rows = new ArrayList<>();
        int position = 1;
        for (Clan clan : plugin.clans().topBy(metric, plugin.settings().topLimit())) {
            Map<String, String> placeholders = ClanPlaceholders.of(plugin, clan, position);
            placeholders.put("metric", metric.display());
            placeholders.put("value", metric.value(clan));
            rows.add(new ContentEntry(placeholders, clan.leader(), clan.banner()));
            position++;
        }
        return rows;
    }

    /**
     * Orders members by role weight, highest first, then case-insensitively by name. For example,
     * weights 3, 1 and 1 put the weight-3 member first and order the two weight-1 members
     * alphabetically. A member with no role counts as weight 0.
     */
    private static List<ContentEntry> members(AquaClan plugin, Clan clan) {
        List<ContentEntry> rows = new ArrayList<>();
        if (clan == null) return rows;
        List<UUID> ordered = clan.memberIdsSnapshot();
        ordered.sort((a, b) -> {
            ClanRole ra = clan.roleOf(a);
            ClanRole rb = clan.roleOf(b);
            int wa = ra == null ? 0 : ra.weight();
            int wb = rb == null ? 0 : rb.weight();
            // The arguments are swapped so that higher weights sort first.
            if (wa != wb) return Integer.compare(wb, wa);
            return plugin.names().get(a).compareToIgnoreCase(plugin.names().get(b));
        });
        for (UUID member : ordered) {
            rows.add(new ContentEntry(ClanPlaceholders.member(plugin, clan, member), member));
        }
        return rows;
    }

    /**
     * Resolves each ally or rival key with getByName and skips keys that no longer match a clan.
     * The relation label is the fixed English text "Ally" or "Rival", and clan holds the name of
     * the clan whose relations are listed.
     */
    private static List<ContentEntry> relations(AquaClan plugin, Clan clan, boolean allies) {
        List<ContentEntry> rows = new ArrayList<>();
        if (clan == null) return rows;
        Set<String> keys = allies ? clan.allies() : clan.rivals();
        for (String key : keys) {
            Clan other = plugin.clans().getByName(key);
            if (other == null) continue;
            Map<String, String> placeholders = ClanPlaceholders.of(plugin, other, plugin.clans().rankOf(other, TopMetric.POINTS));
            placeholders.put("relation", allies ? "Ally" : "Rival");
            placeholders.put("clan", clan.name());
            rows.add(new ContentEntry(placeholders, other.leader(), other.banner()));
        }
        return rows;
    }

    /**
     * Picks the two largest units. 90061 seconds gives 1 day and 1 hour, so "1d 1h". 3725 seconds
     * gives 0 days, 1 hour and 2 minutes, so "1h 2m". 59 seconds gives "0m 59s". Permanent invites
     * use the configured never-expires message instead.
     */
    private static String expiry(AquaClan plugin, ClanInvite invite) {
        if (invite.permanent()) return plugin.messages().raw("invite.never-expires");
        long seconds = invite.remainingSeconds();
        long days = seconds / 86400L;
        long hours = (seconds % 86400L) / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        if (days > 0L) return days + "d " + hours + "h";
        if (hours > 0L) return hours + "h " + minutes + "m";
        return minutes + "m " + (seconds % 60L) + "s";
    }

    /**
     * For example, " top_kills " maps to TOP_KILLS; null or an unknown name returns null instead
     * of throwing.
     */
    public static ContentSource fromString(String raw) {
        if (raw == null) return null;
        try {
            return valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
