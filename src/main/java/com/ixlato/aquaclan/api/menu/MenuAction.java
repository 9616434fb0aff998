package com.ixlato.aquaclan.api.menu;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/** An action bound to a menu item. */
public interface MenuAction {
    /**
     * The click type arrives as a plain string.
     */
    void run(@NotNull Player player, @NotNull String clickType);
}
