// Stand-in for the Bukkit API interface org.bukkit.inventory.meta.SkullMeta.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/** The owner of a player head item. */
public interface SkullMeta extends ItemMeta {

    boolean hasOwner();

    OfflinePlayer getOwningPlayer();

    /** Sets the owner (null clears it); returns true. */
    boolean setOwningPlayer(OfflinePlayer owner);

    @Override
    SkullMeta clone();
}
