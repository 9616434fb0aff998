/*
 * Opens the banner editor for the sender's clan. Access passes two gates, each with its own
 * message: leadership plus the configured Bukkit permission (banner.no-permission), then the
 * BANNER role permission (clan.no-permission-rank). Only after both does a new BannerEditSession
 * bound to the clan open in a BannerEditorMenu for the player.
 */
package com.ixlato.aquaclan.command.sub.banner;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.menu.banner.BannerEditSession;
import com.ixlato.aquaclan.menu.banner.BannerEditorMenu;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code banner edit} - opens the banner editor menu.
 */
public final class BannerEditCommand implements SubCommand {

    @Override public String name() { return "edit"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = CommandHelper.requireClan(plugin, player);
        if (clan == null) return;
        // Only the leader AND a player holding the banner permission may edit.
        if (!CommandHelper.isLeader(clan, player)
                || !player.hasPermission(plugin.settings().bannerPermission())) {
            plugin.messages().send(player, "banner.no-permission");
            return;
        }
        // This check runs after the leader check, so a leader who lacks the BANNER role permission
        // is still refused here.
        if (!CommandHelper.can(clan, player, RolePermission.BANNER)) {
            plugin.messages().send(player, "clan.no-permission-rank");
            return;
        }
        new BannerEditorMenu(new BannerEditSession(plugin, clan), player).open();
    }
}
