// Stand-in for the Bukkit API interface org.bukkit.projectiles.ProjectileSource.
package org.bukkit.projectiles;

/** Something that can shoot projectiles. */
public interface ProjectileSource {
}
