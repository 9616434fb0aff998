/*
 * Opens a regroup at the sender's current location and tells the clan about it. After the clan and
 * REGROUP rank checks pass, the location is stored under the clan key in the regroup service.
 * Every other online member then gets regroup.sent with the sender's name, and the sender gets
 * regroup.opened. The accept verb later reads that stored point.
 */
package com.ixlato.aquaclan.command.sub.regroup;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /clan regroup send — open a regroup for your clan at your position (requires REGROUP). */
public final class RegroupSendCommand implements SubCommand {

    @Override
    public String name() {
        return "send";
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
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) {
            return;
        }
        // This rank check is separate from the aquaclan.info node, so members whose role lacks
        // REGROUP see clan.no-permission-rank.
        if (!CommandHelper.can(clan, player, RolePermission.REGROUP)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }

        plugin.regroups().open(clan.key(), player.getLocation());
        // Offline members give null from Bukkit.getPlayer and are skipped. The sender is left out
        // because they get their own confirmation below.
        for (UUID member : clan.memberIds()) {
            Player online = Bukkit.getPlayer(member);
            if (online != null && !online.equals(player)) {
                plugin.messages().send(online, "regroup.sent", "%name%", player.getName());
            }
        }
        plugin.messages().send(player, "regroup.opened");
    }
}
