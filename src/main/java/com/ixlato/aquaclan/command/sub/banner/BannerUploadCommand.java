/*
 * Stores the item in the player's main hand as the clan banner. execute checks clan membership,
 * the BANNER role permission and that the held item is a banner. It then serialises a one-item
 * copy to Base64 and passes the string to changeBanner, sending banner.uploaded only when that
 * call returns true.
 */
package com.ixlato.aquaclan.command.sub.banner;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.CommandHelper;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.RolePermission;
import com.ixlato.aquaclan.util.ItemSerialization;
import com.ixlato.aquaclan.util.Materials;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * {@code banner upload} - saves the banner item the player is
 * holding (any banner material) as the clan banner.
 */
public final class BannerUploadCommand implements SubCommand {

    @Override public String name() { return "upload"; }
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
        ItemStack held = player.getInventory().getItemInMainHand();
        if (!Materials.isBanner(held)) {
            plugin.messages().send(player, "banner.hold-banner");
            return;
        }
        // Cloning leaves the player's stack as it is, and setting the copy's amount to 1 means
        // that holding 16 banners stores one banner, not the stack of 16.
        ItemStack single = held.clone();
        single.setAmount(1);
        String data = ItemSerialization.toBase64(single);
        // A null result from toBase64 is reported as banner.failed, and the clan banner is left
        // unchanged.
        if (data == null) {
            plugin.messages().send(player, "banner.failed");
            return;
        }
        if (!plugin.clans().changeBanner(clan, data)) {
            return;
        }
        plugin.messages().send(player, "banner.uploaded");
    }
}
