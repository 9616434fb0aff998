/*
 * Groups the five home subcommands under /clan home and handles the bare command. With no
 * subcommand it teleports the player to the clan's home named "home". If that home does not exist,
 * it runs the list command instead. If the home's location cannot be resolved, it reports the
 * stored world name.
 */
package com.ixlato.aquaclan.command.sub.home;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.GroupCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanHome;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan home …} — clan home management. */
public final class HomeGroup extends GroupCommand {

    public HomeGroup() {
        register(new HomeCreateCommand());
        register(new HomeDeleteCommand());
        register(new HomeListCommand());
        register(new HomeTeleportCommand());
        register(new HomeViewCommand());
    }

    @Override
    public String name() {
        return "home";
    }

    @Override
    public String permission() {
        return "aquaclan.home";
    }

    /** A bare {@code /clan home} teleports to the home named "home". */
    @Override
    protected void onEmpty(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) {
            return;
        }
        ClanHome home = clan.home("home");
        if (home == null) {
            // No default home — fall back to listing so the player sees their options.
            new HomeListCommand().execute(plugin, sender, new String[] {"list"});
            return;
        }
        Location target = home.toLocation();
        // A null location means the stored home could not be turned into a Location; the message
        // then names the stored world.
        if (target == null) {
            plugin.messages().send(player, "home.world-missing", "%world%", home.world());
            return;
        }
        // As in HomeTeleportCommand, the move goes through the teleport request handler rather
        // than an immediate teleport.
        plugin.teleports().request(player, target);
    }
}
