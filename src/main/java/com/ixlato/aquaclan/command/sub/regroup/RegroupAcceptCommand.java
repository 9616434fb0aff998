/*
 * Handles the regroup accept verb, also reachable as join: it finds the sender's clan, looks up
 * the regroup point stored under that clan's key, and passes the player and that location to the
 * teleport service. No rank check is made here, so any clan member who holds aquaclan.info can
 * accept.
 */
package com.ixlato.aquaclan.command.sub.regroup;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;

import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /clan regroup accept — requests a teleport to the clan's open regroup point. */
public final class RegroupAcceptCommand implements SubCommand {

    @Override
    public String name() {
        return "accept";
    }

    @Override
    public List<String> aliases() {
        return Collections.singletonList("join");
    }

    @Override
    public String permission() {
        return "aquaclan.info";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        // The cast assumes a player sender, which is what playerOnly() declares.
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        // A null clan ends the command without any message from this method.
        if (clan == null) {
            return;
        }
        Location point = plugin.regroups().point(clan.key());
        // A null point means no regroup is stored for this clan's key, so the player gets
        // regroup.none instead of a teleport request.
        if (point == null) {
            plugin.messages().send(player, "regroup.none");
            return;
        }
        plugin.teleports().request(player, point);
    }
}
