// Stand-in for the Bukkit API interface org.bukkit.entity.Item.
package org.bukkit.entity;

/** An item stack lying in a world. */
public interface Item extends Entity {
}
