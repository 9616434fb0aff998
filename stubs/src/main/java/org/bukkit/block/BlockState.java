// Stand-in for the Bukkit API interface org.bukkit.block.BlockState.
package org.bukkit.block;

import org.bukkit.Material;

/**
 * The state of a block, here only as held by an item (a shield's banner).
 */
public interface BlockState {

    Material getType();

    /** Writes the state back to its block; a state held by an item has none, so it only succeeds. */
    boolean update();
}
