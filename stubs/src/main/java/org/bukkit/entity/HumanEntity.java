// Stand-in for the Bukkit API interface org.bukkit.entity.HumanEntity.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * A human: has an inventory and can look into another one.
 */
public interface HumanEntity extends LivingEntity, InventoryHolder {

    @Override
    PlayerInventory getInventory();

    /** Opens the inventory in front of the human; returns the view, or null when refused. */
    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    /** The view in front of the human: an opened one, or the own inventory. */
    InventoryView getOpenInventory();
}
