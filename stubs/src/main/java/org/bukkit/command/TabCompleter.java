// Stand-in for the Bukkit API interface org.bukkit.command.TabCompleter.
package org.bukkit.command;

import java.util.List;

/** Completes a command's arguments. */
public interface TabCompleter {

    /** Returns null to fall back to online player names. */
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
