package com.ixlato.aquaclan.menu;

import org.bukkit.event.inventory.InventoryClickEvent;

/** A menu that handles its own click events. */
public interface ClickableMenu
{
    /**
     * Receives clicks routed to this menu; ConfigMenu cancels every one of them.
     */
    void handleClick(InventoryClickEvent event);

    /** Rebuilds the contents; does nothing by default. */
    default void refresh()
    {
    }
}
