/*
 * Offers listeners the clan's current name and the name it is about to get, with the chance to
 * cancel the rename before anything changes.
 */
package com.ixlato.aquaclan.api.event;

import com.ixlato.aquaclan.api.Clan;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Fired before a clan is renamed, so getClan() still has the old name. Cancellable. */
public final class ClanRenameEvent extends ClanEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Both names are stored exactly as passed in; nothing here compares them, so any check such as
     * refusing a change that only alters case is left to the listener.
     */
    private final String oldName;
    private final String newName;
    private boolean cancelled;

    public ClanRenameEvent(Clan clan, String oldName, String newName) {
        super(clan);
        this.oldName = oldName;
        this.newName = newName;
    }

    public String getOldName() { return oldName; }
    public String getNewName() { return newName; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
