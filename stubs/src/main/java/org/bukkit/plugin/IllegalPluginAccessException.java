// Stand-in for the Bukkit API class org.bukkit.plugin.IllegalPluginAccessException.
package org.bukkit.plugin;

/** Thrown when a plug-in uses the server in a way its state forbids (e.g. while disabled). */
public class IllegalPluginAccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IllegalPluginAccessException(String msg) {
        super(msg);
    }
}
