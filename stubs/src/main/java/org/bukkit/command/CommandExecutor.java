// Stand-in for the Bukkit API interface org.bukkit.command.CommandExecutor.
package org.bukkit.command;

/** Runs a command. */
public interface CommandExecutor {

    /** Returns false to have the command's usage sent to the sender. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
