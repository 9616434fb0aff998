/*
 * Creates a clan home at the player's current location, or overwrites an existing home with the
 * same name. After the clan, rank-permission and world checks, the home-count limit applies only
 * to new names, so a home can still be overwritten when the clan is at its limit. The clan is then
 * charged, and the home is stored through the clan manager.
 */
package com.ixlato.aquaclan.command.sub.home;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanHome;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan home create [name]} — creates or overwrites a clan home. */
public final class HomeCreateCommand implements SubCommand {

    @Override
    public String name() {
        return "create";
    }

    @Override
    public List<String> aliases() {
        return Collections.singletonList("set");
    }

    @Override
    public String permission() {
        return "aquaclan.sethome";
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
        if (!CommandHelper.can(clan, player, RolePermission.MANAGE_HOMES)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }
        if (!plugin.settings().isWorldEnabled(player.getWorld().getName())) {
            plugin.messages().send(player, "home.world-disabled");
            return;
        }

        // With no name argument the home is called "home", the same default used by teleport,
        // view, delete and the bare /clan home.
        String name = args.length >= 2 ? args[1] : "home";
        boolean overwrite = clan.home(name) != null;
        int max = CommandHelper.effectiveMaxHomes(plugin, clan);
        // Example: with a max of 3 and three homes, creating a fourth name is refused, but setting
        // an existing name again goes ahead because overwrite is true.
        if (!overwrite && clan.homes().size() >= max) {
            plugin.messages().send(player, "home.max", "%max%", String.valueOf(max));
            return;
        }
        // The charge is taken only after the limit check passes, so a refused creation costs
        // nothing.
        if (!CommandHelper.chargeClan(plugin, clan, plugin.settings().costSetHome())) {
            plugin.messages().send(player, "bank.not-enough-funds");
            return;
        }

        // If createHome reports failure, no message is sent from here.
        if (!plugin.clans().createHome(clan, name, ClanHome.of(player.getLocation()))) {
            return;
        }
        plugin.messages().send(player, "home.set", "%name%", name);
    }
}
