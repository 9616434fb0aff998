/*
 * Gives the player a copy of a clan banner: the clan named in the second argument, or the player's
 * own clan when no name is given. The stored Base64 string is decoded back into an ItemStack, any
 * configured cost is charged, and the item is added to the inventory with whatever does not fit
 * dropped.
 */
package com.ixlato.aquaclan.command.sub.banner;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.util.ItemSerialization;

import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class BannerViewCommand implements SubCommand {

    @Override public String name() { return "view"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Clan clan = args.length >= 2
                ? plugin.clans().getByName(args[1])
                : CommandHelper.clanOrNull(plugin, player);
        // The message depends on which lookup failed: an unknown name reports info.not-found with
        // that name, while having no clan sends clan.not-in-clan with an empty placeholder.
        if (clan == null) {
            plugin.messages().send(player,
                    args.length >= 2 ? "info.not-found" : "clan.not-in-clan",
                    "%clan%", args.length >= 2 ? args[1] : "");
            return;
        }
        if (!clan.hasBanner()) {
            plugin.messages().send(player, "banner.none", "%clan%", clan.name());
            return;
        }
        ItemStack banner =
                ItemSerialization.fromBase64(clan.banner());
        if (banner == null) {
            plugin.messages().send(player, "banner.failed");
            return;
        }

        double cost = plugin.settings().costBannerGive();
        // A cost is taken only when the economy setting is on and the cost is positive. The charge
        // comes before the item is given, so a failed withdrawal gives nothing.
        if (plugin.settings().economyEnabled() && cost > 0) {
            if (!plugin.economy().available() || !plugin.economy().withdraw(player, cost)) {
                plugin.messages().send(player, "banner.give-cost-failed",
                        "%cost%", String.format(Locale.ROOT, "%.2f", cost));
                return;
            }
        }
        // What does not fit in the inventory drops at the player's feet.
        player.getInventory().addItem(banner).values()
                .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
        plugin.messages().send(player, "banner.given", "%clan%", clan.name());
    }
}
