/*
 * Teleports a clan member to one of the clan's homes, or to an allied clan's default home. The
 * name argument is first looked up among the player's own homes. Only if that fails is it tried as
 * another clan's name. Once a home is found and its location resolves, the move goes through the
 * teleport request handler.
 */
package com.ixlato.aquaclan.command.sub.home;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanHome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan home teleport [name]} — teleports to a clan home. */
public final class HomeTeleportCommand implements SubCommand {

    @Override
    public String name() {
        return "teleport";
    }

    @Override
    public List<String> aliases() {
        return Arrays.asList("tp", "go");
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
        // Own homes take precedence: if a home shares its name with an allied clan, the player's
        // own home is used.
        String name = args.length >= 2 ? args[1] : "home";
        ClanHome home = clan.home(name);
        // Ally home: the argument names another clan, which must be an ally with its
        // public_home setting turned on, and that clan's own "home" home is used.
        if (home == null && args.length >= 2) {
            Clan other = plugin.clans().getByName(args[1]);
            if (other != null && clan.isAlly(other.key())
                && other.setting("public_home", false)) {
                home = other.home("home");
            }
        }
        if (home == null) {
            // The message echoes the argument, whether it was meant as a home name or a clan name.
            plugin.messages().send(player, "home.none", "%name%", name);
            return;
        }
        Location target = home.toLocation();
        if (target == null) {
            plugin.messages().send(player, "home.world-missing", "%world%", home.world());
            return;
        }
        plugin.teleports().request(player, target);
    }

    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        Clan clan = CommandHelper.clanOrNull(plugin, player);
        // Completion offers only the player's own home names, not the names of allied clans.
        return clan == null ? new ArrayList<>() : new ArrayList<>(clan.homes().keySet());
    }
}
