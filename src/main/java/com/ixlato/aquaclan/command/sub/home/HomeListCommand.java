/*
 * Lists a clan's homes to any member. It sends an empty-list message when there are none.
 * Otherwise it sends a header with the home count and the clan's home limit, followed by one line
 * per home with its name and world.
 */
package com.ixlato.aquaclan.command.sub.home;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanHome;

import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan home list} — lists the clan's homes. */
public final class HomeListCommand implements SubCommand {

    @Override
    public String name() {
        return "list";
    }

    @Override
    public String permission() {
        return "aquaclan.home";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) {
            return;
        }
        // The empty case is handled first, so a header with a count of zero is never sent.
        if (clan.homes().isEmpty()) {
            plugin.messages().send(player, "home.list-empty");
            return;
        }
        // %max% shows the per-clan effectiveMaxHomes that create checks against.
        plugin.messages().send(player, "home.list-header",
            "%count%", String.valueOf(clan.homes().size()),
            "%max%", String.valueOf(CommandHelper.effectiveMaxHomes(plugin, clan)));
        // Lines follow the iteration order of the clan's home map.
        for (Map.Entry<String, ClanHome> entry : clan.homes().entrySet()) {
            plugin.messages().send(player, "home.list-line",
                "%name%", entry.getKey(), "%world%", entry.getValue().world());
        }
    }
}
