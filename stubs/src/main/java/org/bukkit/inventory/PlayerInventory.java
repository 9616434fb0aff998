// Stand-in for the Bukkit API interface org.bukkit.inventory.PlayerInventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * A player's own inventory: slots 0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand.
 */
public interface PlayerInventory extends Inventory {

    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    int getHeldItemSlot();

    @Override
    HumanEntity getHolder();
}
