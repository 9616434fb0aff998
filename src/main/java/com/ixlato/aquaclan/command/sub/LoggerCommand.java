/*
 * Shows or clears the clan's history log. The clear argument needs MANAGE_SETTINGS, empties the
 * list returned by log() and saves. Otherwise up to 15 entries are printed, each split into a
 * timestamp formatted by formatTime and a text part.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan logger [clear]} — the clan history. */
public final class LoggerCommand implements SubCommand {

    /**
     * Day/month and 24-hour time. Like any SimpleDateFormat this shared instance is not
     * thread-safe.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM HH:mm", Locale.ROOT);

    @Override public String name()                { return "logger"; }
    @Override public List<String> aliases()       { return Collections.singletonList("log"); }
    @Override public String permission()          { return "aquaclan.info"; }
    @Override public boolean playerOnly()         { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;

        if (args.length >= 2 && args[1].equalsIgnoreCase("clear")) {
            // Any clan member can read the log, but clearing it needs the MANAGE_SETTINGS role
            // permission.
            if (!CommandHelper.can(clan, player, RolePermission.MANAGE_SETTINGS)) {
                plugin.messages().send(player, "clan.no-permission-rank");
                return;
            }
            clan.log().clear();
            plugin.clans().save(clan);
            plugin.messages().send(player, "logger.cleared");
            return;
        }

        if (clan.log().isEmpty()) {
            plugin.messages().send(player, "logger.empty");
            return;
        }
        plugin.messages().send(player, "logger.header");
        List<String> entries = clan.log();
        // At most 15 entries are shown, from the start of the list, so a log of 40 shows entries 0
        // to 14.
        int limit = Math.min(entries.size(), 15);
        for (int i = 0; i < limit; i++) {
            // Stored as "epochMillis|text".
            String[] parts = entries.get(i).split("\\|", 2);
            String time = parts.length > 0 ? formatTime(parts[0]) : "";
            String text = parts.length > 1 ? parts[1] : entries.get(i);
            plugin.messages().send(player, "logger.line", "%time%", time, "%text%", text);
        }
    }

    /**
     * Turns an epoch-millisecond string into day/month hour:minute. Anything that does not parse
     * as a long gives an empty string instead of an exception.
     */
    private String formatTime(String millis) {
        try {
            return DATE.format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException ex) {
            return "";
        }
    }
}
