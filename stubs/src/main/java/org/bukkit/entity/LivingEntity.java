// Stand-in for the Bukkit API interface org.bukkit.entity.LivingEntity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/**
 * An entity that lives and can die.
 */
public interface LivingEntity extends Entity, ProjectileSource {

    Location getEyeLocation();

    /** The player who killed this entity last, or null. */
    Player getKiller();
}
