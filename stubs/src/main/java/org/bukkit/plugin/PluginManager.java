// Stand-in for the Bukkit API interface org.bukkit.plugin.PluginManager.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * The loaded plug-ins and the event bus.
 */
public interface PluginManager {

    Plugin getPlugin(String name);

    Plugin[] getPlugins();

    boolean isPluginEnabled(String name);

    boolean isPluginEnabled(Plugin plugin);

    /**
     * Hands the event to its handlers on the calling thread.
     *
     * @throws IllegalStateException for an asynchronous event on the main thread, or a synchronous
     *         one off it
     */
    void callEvent(Event event) throws IllegalStateException;

    /** Registers every {@link org.bukkit.event.EventHandler} method of the listener. */
    void registerEvents(Listener listener, Plugin plugin);

    void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
            Plugin plugin);

    void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
            Plugin plugin, boolean ignoreCancelled);

    void enablePlugin(Plugin plugin);

    void disablePlugin(Plugin plugin);
}
