/*
 * Handles the regroup deny verb by sending only the regroup.denied message to the player. It does
 * not look up the clan, and any stored regroup point is left untouched.
 */
package com.ixlato.aquaclan.command.sub.regroup;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /clan regroup deny — declines the regroup; only sends a confirmation message. */
public final class RegroupDenyCommand implements SubCommand {

    @Override
    public String name() {
        return "deny";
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
        plugin.messages().send(player, "regroup.denied");
    }
}
