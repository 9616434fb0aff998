/*
 * Shows details for either a clan named in the first argument or the sender's own clan. It counts
 * the clan's online members, then renders each line of the info.format message list by replacing
 * placeholders. These cover stats, level progress, relation counts, bank balance, creation date,
 * and a colored member list built by memberList. Each rendered line is sent separately through
 * sendLine.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanRole;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan info [clan]} — own clan, or another clan by its name. */
public final class InfoCommand implements SubCommand {

    /**
     * SimpleDateFormat is not thread-safe, so this shared static instance may only be used from
     * one thread at a time.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);

    @Override public String name()                { return "info"; }
    @Override public List<String> aliases()       { return Arrays.asList("stats", "show"); }
    @Override public String permission()          { return "aquaclan.info"; }
    @Override public boolean playerOnly()         { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan;
        // With a name argument the lookup goes by clan name and works for any clan, even when the
        // sender has none; without it the sender must belong to a clan.
        if (args.length >= 2) {
            clan = plugin.clans().getByName(args[1]);
            if (clan == null) {
                plugin.messages().send(player, "info.not-found", "%clan%", args[1]);
                return;
            }
        } else {
            clan = CommandHelper.requireClan(plugin, player);
            if (clan == null) return;
        }

        // A member counts as online when Bukkit.getPlayer finds them on this server.
        int online = 0;
        for (UUID member : clan.memberIds()) {
            if (Bukkit.getPlayer(member) != null) online++;
        }

        // Every placeholder is replaced on every line, so memberList is rebuilt once per line.
        // %kdr% and %bank% use two decimals with a dot, so 1.5 becomes 1.50. Replacing %members%
        // first leaves %members_list% intact, because the text after "members" differs.
        for (String line : plugin.messages().rawList("info.format")) {
            String rendered = line
                    .replace("%clan%", clan.name())
                    .replace("%description%", clan.description())
                    .replace("%leader%", plugin.names().get(clan.leader()))
                    .replace("%members%", String.valueOf(clan.size()))
                    .replace("%max%", String.valueOf(plugin.settings().maxMembers()))
                    .replace("%online%", String.valueOf(online))
                    .replace("%kills%", String.valueOf(clan.kills()))
                    .replace("%deaths%", String.valueOf(clan.deaths()))
                    .replace("%kdr%", String.format(Locale.ROOT, "%.2f", clan.kdr()))
                    .replace("%level%", String.valueOf(clan.level()))
                    .replace("%points%", String.valueOf(clan.points()))
                    .replace("%next%", String.valueOf(plugin.levels().pointsToNext(clan.points())))
                    .replace("%allies%", String.valueOf(clan.allies().size()))
                    .replace("%rivals%", String.valueOf(clan.rivals().size()))
                    .replace("%bank%", String.format(Locale.ROOT, "%.2f", clan.bank()))
                    .replace("%created%", DATE.format(new Date(clan.createdAt())))
                    .replace("%members_list%", memberList(plugin, clan));
            plugin.messages().sendLine(player, rendered);
        }
    }

    /**
     * Joins every member's display name with gray comma separators. Each name gets a hex color
     * prefix for leader, co-leader or moderator, and white for any other role, including a null
     * role.
     */
    private String memberList(AquaClan plugin, Clan clan) {
        StringJoiner joiner = new StringJoiner("&7, ");
        for (UUID member : clan.memberIds()) {
            ClanRole role = clan.roleOf(member);
            String color = role == ClanRole.LEADER ? "&#FFEE00"
                    : role == ClanRole.CO_LEADER ? "&#FF9E08"
                    : role == ClanRole.MODERATOR ? "&#54ADF4" : "&f";
            joiner.add(color + plugin.names().get(member));
        }
        return joiner.toString();
    }
}
