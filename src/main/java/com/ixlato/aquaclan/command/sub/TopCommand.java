/*
 * Opens the "leaderboard" menu for the player; when open reports failure, the player gets
 * "top.unavailable" instead of the generic menu-not-found message.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /clan top} — views the leaderboard by opening the {@code leaderboard} menu. */
public final class TopCommand implements SubCommand {

    @Override public String name() { return "top"; }

    @Override public String permission() { return "aquaclan.top"; }

    @Override public boolean playerOnly() { return true; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // Any extra arguments after "top" are ignored.
        if (!plugin.menus().open(player, "leaderboard")) {
            plugin.messages().send(player, "top.unavailable");
        }
    }
}
