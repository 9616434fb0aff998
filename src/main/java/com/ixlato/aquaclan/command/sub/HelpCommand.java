/*
 * Prints the help text to any sender, player or console, by sending each line of the help.format
 * message list.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;

import org.bukkit.command.CommandSender;

/** {@code /clan help} — prints the command list. */
public final class HelpCommand implements SubCommand {

    @Override public String name()          { return "help"; }
    @Override public String permission()    { return "aquaclan.command"; }
    @Override public boolean playerOnly()   { return false; }  // also prints for console

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        // Each configured line is sent on its own, in list order, with no placeholders filled in.
        for (String line : plugin.messages().rawList("help.format")) {
            plugin.messages().sendLine(sender, line);
        }
    }
}
