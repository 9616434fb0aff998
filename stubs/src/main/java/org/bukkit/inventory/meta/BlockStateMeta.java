// Stand-in for the Bukkit API interface org.bukkit.inventory.meta.BlockStateMeta.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

/** An item holding a block state; here a shield holding its banner. */
public interface BlockStateMeta extends ItemMeta {

    boolean hasBlockState();

    /** A copy of the held state (a fresh one when none is set). */
    BlockState getBlockState();

    void setBlockState(BlockState blockState);

    @Override
    BlockStateMeta clone();
}
