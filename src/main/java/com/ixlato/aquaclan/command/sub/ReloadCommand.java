/*
 * Implements the reload subcommand, which calls plugin.reloadAll() and then confirms to the
 * sender; because playerOnly() is false, it is not limited to players.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;

import org.bukkit.command.CommandSender;

/** {@code /clan reload} — reloads the plugin. */
public final class ReloadCommand implements SubCommand {

    @Override public String name() { return "reload"; }

    @Override public String permission() { return "aquaclan.reload"; }

    @Override public boolean playerOnly() { return false; }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        plugin.reloadAll();
        plugin.messages().send(sender, "reload.success");
    }
}
