// Stand-in for the Bukkit API interface org.bukkit.command.CommandSender.
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

/**
 * Something that can run commands and receive messages.
 */
public interface CommandSender extends Permissible {

    void sendMessage(String message);

    void sendMessage(String... messages);

    Server getServer();

    String getName();
}
