// Stand-in for the Bukkit API interface org.bukkit.World.
package org.bukkit;

/**
 * A world of the server.
 */
public interface World {

    String getName();

    Location getSpawnLocation();
}
