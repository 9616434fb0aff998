package com.ixlato.aquaclan.command.sub.profile;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan profile updateskin} — stores the player's current name in the name cache. */
public final class ProfileUpdateSkinCommand implements SubCommand {

    @Override public String name() { return "updateskin"; }
    @Override public String permission() { return "aquaclan.info"; }
    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // Refresh the cached name-resolution entry.
        plugin.names().store(player.getUniqueId(), player.getName());
        // The sender's own name cache entry is the only thing rewritten. The confirmation is
        // always sent, since store returns nothing to check.
        plugin.messages().send(player, "profile.skin-updated");
    }
}
