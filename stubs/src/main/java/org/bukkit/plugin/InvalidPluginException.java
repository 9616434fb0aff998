// Stand-in for the Bukkit API class org.bukkit.plugin.InvalidPluginException.
package org.bukkit.plugin;

/** Thrown when a plug-in cannot be loaded. */
public class InvalidPluginException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidPluginException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidPluginException(String message) {
        super(message);
    }
}
