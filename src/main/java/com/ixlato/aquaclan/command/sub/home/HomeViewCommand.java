/*
 * Shows where a named clan home is, giving its world and block coordinates. When the location
 * cannot be resolved, it shows the world name marked as unloaded. Tab completion offers the
 * player's own home names.
 */
package com.ixlato.aquaclan.command.sub.home;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanHome;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan home view [name]} — shows where a clan home is. */
public final class HomeViewCommand implements SubCommand {

    @Override
    public String name() {
        return "view";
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
        // Defaults to "home" when no name is given, matching the other home subcommands.
        String name = args.length >= 2 ? args[1] : "home";
        ClanHome home = clan.home(name);
        if (home == null) {
            plugin.messages().send(player, "home.none", "%name%", name);
            return;
        }
        Location loc = home.toLocation();
        // Example: a home in "world" at 10.7, 64.0, -3.2 shows as "world 10, 64, -4", because
        // block coordinates round down.
        String where = loc == null ? home.world() + " (unloaded)"
            : home.world() + " " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ();
        plugin.messages().send(player, "home.view", "%name%", name, "%location%", where);
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        Clan clan = CommandHelper.clanOrNull(plugin, player);
        // A new list is returned in both cases, so the clan's home map is never exposed to the
        // caller.
        return clan == null ? new ArrayList<>() : new ArrayList<>(clan.homes().keySet());
    }
}
