// Stand-in for the Bukkit API enum org.bukkit.inventory.ItemFlag (the 1.20.4 constants).
package org.bukkit.inventory;

/** Parts of an item's tooltip that can be hidden. */
public enum ItemFlag {
    HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE, HIDE_DESTROYS, HIDE_PLACED_ON, HIDE_POTION_EFFECTS,
    HIDE_DYE, HIDE_ARMOR_TRIM
}
