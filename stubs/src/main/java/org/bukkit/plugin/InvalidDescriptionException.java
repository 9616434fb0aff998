// Stand-in for the Bukkit API class org.bukkit.plugin.InvalidDescriptionException.
package org.bukkit.plugin;

/** Thrown when a plugin.yml is missing or wrong. */
public class InvalidDescriptionException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidDescriptionException(String message) {
        super(message);
    }

    public InvalidDescriptionException(Throwable cause, String message) {
        super(message, cause);
    }
}
