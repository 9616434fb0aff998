// Stand-in for the Bukkit API interface org.bukkit.entity.Entity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Something that exists in a world.
 */
public interface Entity extends CommandSender {

    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    /** Moves the entity; returns whether it moved. */
    boolean teleport(Location location);
}
