// Stand-in for the Bukkit API interface org.bukkit.inventory.ItemFactory.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Makes the item meta that fits a material. */
public interface ItemFactory {

    /** A fresh meta for the material (a banner meta for banners, ...), or null for air. */
    ItemMeta getItemMeta(Material material);

    boolean isApplicable(ItemMeta meta, Material material);

    /** The meta converted to fit the material, keeping what both kinds share. */
    ItemMeta asMetaFor(ItemMeta meta, Material material);
}
