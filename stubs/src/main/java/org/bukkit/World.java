// Stand-in for the Bukkit API interface org.bukkit.World.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * A world of the server.
 */
public interface World {

    String getName();

    Location getSpawnLocation();

    Item dropItemNaturally(Location location, ItemStack item);
}
