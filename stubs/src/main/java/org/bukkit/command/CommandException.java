// Stand-in for the Bukkit API class org.bukkit.command.CommandException.
package org.bukkit.command;

/** Thrown when a command's executor fails. */
public class CommandException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
