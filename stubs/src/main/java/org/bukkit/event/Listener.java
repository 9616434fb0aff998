// Stand-in for the Bukkit API interface org.bukkit.event.Listener.
package org.bukkit.event;

/** Marks a class whose {@link EventHandler} methods handle events. */
public interface Listener {
}
