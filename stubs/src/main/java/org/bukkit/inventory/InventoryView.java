// Stand-in for the Bukkit API class org.bukkit.inventory.InventoryView (an abstract class up to 1.20.6).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player looks at: a top inventory above the player's own. Raw slots number the top
 * inventory first, then the player's 27 main slots, then the 9 hotbar slots.
 */
public abstract class InventoryView {

    /** The raw slot of a click outside the window. */
    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract String getTitle();

    public void setItem(int slot, ItemStack item) {
        Inventory inventory = getInventory(slot);
        if (inventory != null) {
            inventory.setItem(convertSlot(slot), item);
        }
    }

    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(convertSlot(slot));
    }

    /** The inventory of the raw slot, or null outside the window. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot == -1) {
            return null;
        }
        if (rawSlot < 0 || rawSlot >= countSlots()) {
            throw new IllegalArgumentException("Slot " + rawSlot + " outside of the view (" + countSlots() + " slots)");
        }
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    /** The index within its inventory of the raw slot. */
    public int convertSlot(int rawSlot) {
        int numInTop = getTopInventory().getSize();
        if (rawSlot < numInTop) {
            return rawSlot;
        }
        int slot = rawSlot - numInTop;
        if (getType() == InventoryType.CRAFTING) {
            // own inventory: 5-8 armour, 9-35 main, 36-44 hotbar, 45 off hand
            if (rawSlot < 9) {
                return 39 - (rawSlot - 5);
            } else if (rawSlot == 45) {
                return 40;
            } else if (rawSlot >= 36) {
                return rawSlot - 36;
            }
            return rawSlot;
        }
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public int countSlots() {
        return getTopInventory().getSize() + (getType() == InventoryType.CRAFTING ? 41 : 36);
    }
}
