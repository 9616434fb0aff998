// Stand-in for the Bukkit API interface org.bukkit.entity.Projectile.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

/** A shot projectile. */
public interface Projectile extends Entity {

    ProjectileSource getShooter();
}
