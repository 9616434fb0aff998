// Stand-in for the Bukkit API interface org.bukkit.inventory.Inventory.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Slots holding item stacks.
 */
public interface Inventory {

    int getSize();

    /** The item in the slot, or null when empty. */
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Adds the items to similar stacks and free slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

    /** Every slot, empty ones as null. */
    ItemStack[] getContents();

    void setContents(ItemStack[] items) throws IllegalArgumentException;

    int firstEmpty();

    boolean isEmpty();

    void clear(int index);

    void clear();

    /** The players looking at this inventory. */
    List<HumanEntity> getViewers();

    InventoryType getType();

    InventoryHolder getHolder();
}
