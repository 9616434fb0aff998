// Stand-in for the Bukkit API enum org.bukkit.event.inventory.InventoryAction.
package org.bukkit.event.inventory;

/** What a click would do to the items if it is not cancelled. */
public enum InventoryAction {
    NOTHING, PICKUP_ALL, PICKUP_HALF, PLACE_ALL, MOVE_TO_OTHER_INVENTORY, CLONE_STACK, UNKNOWN
}
