// Stand-in for the Bukkit API interface org.bukkit.command.TabExecutor.
package org.bukkit.command;

/** Both executor and completer. */
public interface TabExecutor extends TabCompleter, CommandExecutor {
}
