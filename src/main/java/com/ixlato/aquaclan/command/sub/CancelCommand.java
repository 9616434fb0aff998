/*
 * Removes the sender's pending invites through invites().remove keyed by their UUID, and then
 * always sends the confirmation, whether or not any invite existed. The command takes no
 * arguments.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /clan cancel — drops the player's pending invites. */
public final class CancelCommand implements SubCommand {

    @Override
    public String name() {
        return "cancel";
    }

    @Override
    public String permission() {
        return "aquaclan.command";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        plugin.invites().remove(player.getUniqueId());
        plugin.messages().send(player, "cancel.done");
    }
}
