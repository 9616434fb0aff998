package com.ixlato.aquaclan.api.menu;

import java.util.List;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/** Supplies the entries of a menu for a player. */
public interface MenuContentProvider {
    /**
     * Called for each player, so entries may differ by viewer. Must never return null.
     */
    @NotNull List<MenuEntry> provide(@NotNull Player player);
}
