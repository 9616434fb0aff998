// Stand-in for the Bukkit API interface org.bukkit.command.ConsoleCommandSender.
package org.bukkit.command;

/** The server console. */
public interface ConsoleCommandSender extends CommandSender {
}
