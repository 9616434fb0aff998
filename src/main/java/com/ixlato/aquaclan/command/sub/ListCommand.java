/*
 * Shows the number of clans and one line per clan with its name, member count and kills, or a
 * single empty-list message when no clans exist.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan list} — lists all clans. */
public final class ListCommand implements SubCommand {

    @Override public String name()                { return "list"; }
    @Override public String permission()          { return "aquaclan.list"; }
    @Override public boolean playerOnly()         { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // Checking the count first means no header is printed when there are zero clans.
        if (plugin.clans().count() == 0) {
            plugin.messages().send(player, "list.empty");
            return;
        }
        plugin.messages().send(player, "list.header", "%count%", String.valueOf(plugin.clans().count()));
        // Clans are listed in whatever order all() returns them; nothing is sorted here.
        for (Clan clan : plugin.clans().all()) {
            plugin.messages().send(player, "list.line",
                    "%clan%", clan.name(),
                    "%members%", String.valueOf(clan.size()),
                    "%kills%", String.valueOf(clan.kills()));
        }
    }
}
