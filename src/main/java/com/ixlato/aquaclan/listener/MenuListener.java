package com.ixlato.aquaclan.listener;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.menu.ClickableMenu;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.InventoryHolder;

/** Routes inventory clicks to the AquaClan menu the player has open. */
public final class MenuListener implements Listener {

    /** The menus carry the plugin themselves, so nothing is kept from it here. */
    public MenuListener(AquaClan plugin) {
    }

    /**
     * Every click while a menu is the top inventory goes to the menu, clicks in the player's own
     * inventory included. The menus cancel the event themselves.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        InventoryHolder holder = event.getView().getTopInventory().getHolder();
        if (holder instanceof ClickableMenu menu) {
            menu.handleClick(event);
        }
    }

    /** No menu handles drags, so a drag is cancelled while a menu is open. */
    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof ClickableMenu) {
            event.setCancelled(true);
        }
    }
}
