// Stand-in for the Bukkit API interface org.bukkit.inventory.InventoryHolder.
package org.bukkit.inventory;

/** Something that owns an inventory (a menu, a player). */
public interface InventoryHolder {

    Inventory getInventory();
}
