/*
 * Clears the clan banner. execute requires the sender to be in a clan, to hold the BANNER role
 * permission and to belong to a clan that has a banner, then passes a null banner to changeBanner.
 * The deleted message is sent only when changeBanner returns true.
 */
package com.ixlato.aquaclan.command.sub.banner;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class BannerDeleteCommand implements SubCommand {

    @Override public String name() { return "delete"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;

        if (!CommandHelper.can(clan, player, RolePermission.BANNER)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }
        // Checking hasBanner first gives a banner.none message naming the clan, instead of calling
        // changeBanner with nothing to clear.
        if (!clan.hasBanner()) {
            plugin.messages().send(player, "banner.none", "%clan%", clan.name());
            return;
        }
        // Null clears the stored banner through changeBanner, which fires the event and saves.
        if (!plugin.clans().changeBanner(clan, null)) return;
        plugin.messages().send(player, "banner.deleted");
    }
}
