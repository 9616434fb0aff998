// Stand-in for the Bukkit API class org.bukkit.configuration.InvalidConfigurationException.
package org.bukkit.configuration;

/** Thrown when a configuration text cannot be read. */
public class InvalidConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidConfigurationException(String msg) {
        super(msg);
    }

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }

    public InvalidConfigurationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
